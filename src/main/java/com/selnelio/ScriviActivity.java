/*
 * Lets the user write an email in three text fields and hands it to an external mail app through a
 * chooser. onCreate binds the fields and wires the send button to sendEmail, which copies the
 * field contents into an ACTION_SEND intent. The fields are cleared right after the chooser is
 * started, whether or not a mail app was found. The back button ends the screen through finish,
 * which plays the reverse slide.
 */
package com.selnelio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ScriviActivity extends Activity {
	
	private EditText mailRecipient; 
    private EditText mailSubject; 
    private EditText mailBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content is set, so this call has to stay first.
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_scrivi);
		mailRecipient = (EditText)findViewById(R.id.mailRecipient); 
        mailSubject = (EditText)findViewById(R.id.mailSubject); 
        mailBody = (EditText)findViewById(R.id.mailBody);
        
		Button sendBtn = (Button)findViewById(R.id.mailSendButton);
		sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
		        sendEmail();
		        //clean up fields after opening the email chooser
		        mailRecipient.setText(""); 
                mailSubject.setText(""); 
                mailBody.setText("");
            } 
        });
		
	}
	
	protected void sendEmail() { 
        // The whole recipient field becomes the single entry of the EXTRA_EMAIL array, so several
        // addresses typed together are not split.
        String[] TO = {mailRecipient.getText().toString()}; 
        
        Intent emailIntent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));
        // setType clears the data set in the constructor, so the mailto URI is dropped and only
        // the rfc822 type decides which apps the chooser offers.
        emailIntent.setType("message/rfc822"); 
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO); 
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,mailSubject.getText().toString()); 
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody.getText().toString()); 
        try { 
            startActivity(Intent.createChooser(emailIntent, "Choose an email client from...")); 
        } 
        catch (ActivityNotFoundException ex) { 
            // Reached when no app handles the intent; the caller still clears the fields
            // afterwards.
            Toast.makeText(this, "No email client installed.",Toast.LENGTH_LONG).show(); 
        } 
    }
	
	
	private void HideTitleAndTaskBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
	public void scrivi_OnClickEvent(View v) {
		switch (v.getId()) {
		case R.id.scrivi_BackButton:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit slides the opposite way to the entry animation set
		// in HideTitleAndTaskBar.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

}
