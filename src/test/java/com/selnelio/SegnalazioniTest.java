/*
 * Robolectric tests cover the reports screen and the photo, video and gallery screens it opens.
 * Each of these ends by starting a chooser around an e-mail to the newsroom, which mailOf unwraps
 * and checks. The tests play the device's part: surfaceCreated runs the preview surface's
 * callbacks, startRecording registers a back camera and a low-quality profile before opening the
 * video screen, and receiveResult answers the gallery pick. The camera and registratore fields are
 * read by reflection to reach their shadows.
 */
package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.selnelio.start.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "Segnalazioni" screen and the three screens that send a report to the newsroom. */
@RunWith(RobolectricTestRunner.class)
public class SegnalazioniTest {

	@Test
	public void segnalazioniMailAndBackButtons() {
		// Only this test starts the stub server and the home screen; the others start the reports
		// screen directly through openFromSegnalazioni.
		AppHost.startServer();
		MainActivity main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		drawerClick(main, MainActivity.MENU_SEGNALAZIONI);
		AppHost.follow();
		Activity seg = AppHost.current();
		assertTrue(seg instanceof SegnalazioniActivity);

		// The e-mail button starts the chooser at once; mailOf checks that it wraps a mail to the
		// newsroom.
		mailOf(clickAndNext(seg, R.id.segnalazioni_EMailButton));

		seg.findViewById(R.id.segnalazioni_BackButton).performClick();
		AppHost.follow();
		// Back returns to the same home activity instance.
		assertTrue(AppHost.current() == main);
	}

	@Test
	public void fotoShowsThePreviewAndSendsThePicture() {
		FotoCameraController foto = (FotoCameraController) openFromSegnalazioni(R.id.segnalazioni_FotoButton);
		ShadowSurfaceView.FakeSurfaceHolder holder = surfaceCreated(foto, R.id.anteprimaFotocamera);
		// The private camera field is read by reflection to reach its shadow.
		Camera camera = ReflectionHelpers.getField(foto, "camera");
		ShadowCamera device = shadowOf(camera);
		assertTrue(device.isPreviewing());
		// The preview runs on the very holder whose callbacks surfaceCreated called.
		assertTrue(device.getPreviewDisplay() == holder);

		// Shooting sends the picture at once and finishes the screen.
		Intent mail = mailOf(clickAndNext(foto, R.id.fotocamera_ScattaButton));
		// The stream extra is a file Uri whose path is the saved picture.
		File sent = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(sent.exists());
		assertEquals("segnalazione.jpg", sent.getName());
		assertTrue(foto.isFinishing());

		// Destroying the surface is what releases the camera.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder);
		assertTrue(device.isReleased());
	}

	@Test
	public void videoRecordsWithTheProfileAndSendsTheClip() {
		MediaRecorder rec = startRecording();
		ShadowMediaRecorder recorder = shadowOf(rec);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// Both values come from the profile startRecording registers: a width of 176, and a
		// duration of 30 s, given to the recorder as 30000 ms.
		assertEquals(176, recorder.getVideoWidth());
		assertEquals(30000, recorder.getMaxDuration());

		Activity video = AppHost.current();
		// A second click on the record button stops the recording, releases the recorder and sends
		// the clip.
		Intent mail = mailOf(clickAndNext(video, R.id.videocamera_RegistraButton));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(Uri.fromFile(new File(recorder.getOutputPath())), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(recorder.getOutputPath().endsWith("segnalazione.3gp"));
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoIsSentWhenTheProfilesDurationRunsOut() {
		MediaRecorder rec = startRecording();
		// Plays the recorder reaching its maximum duration; the mail starts with no click.
		shadowOf(rec).getInfoListener().onInfo(rec, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		Intent mail = mailOf(shadowOf(AppHost.app()).getNextStartedActivity());
		assertEquals(Uri.fromFile(new File(shadowOf(rec).getOutputPath())), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void archivioSendsThePickedPictureOrClosesWhenNoneIsPicked() {
		Activity archivio = openFromSegnalazioni(R.id.segnalazioni_ArchivioButton);
		Intent pick = shadowOf(AppHost.app()).getNextStartedActivity();
		// A cancelled pick finishes the screen and starts nothing after the pick intent.
		shadowOf(archivio).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(archivio.isFinishing());
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

		// A fresh screen, since the first one is finishing.
		archivio = openFromSegnalazioni(R.id.segnalazioni_ArchivioButton);
		pick = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(archivio).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The picked Uri is passed on unchanged as the mail's stream.
		assertEquals(picture, mailOf(shadowOf(AppHost.app()).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(archivio.isFinishing());
	}

	/** Opens the reports screen, clicks one of its buttons and starts the screen it asks for. */
	private static Activity openFromSegnalazioni(int button) {
		Activity seg = AppHost.start(new Intent(AppHost.app(), SegnalazioniActivity.class));
		seg.findViewById(button).performClick();
		AppHost.follow();
		return AppHost.current();
	}

	/** The device: a back camera whose low-quality profile is a 30 s, 176x144 3GP clip; the user starts a recording. */
	private static MediaRecorder startRecording() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registered before the video screen opens, so it finds a back camera at index 0 and its
		// low-quality profile.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H263,
				56000, 15, 176, 144, MediaRecorder.AudioEncoder.AMR_NB, 12200, 8000, 1));
		Activity video = openFromSegnalazioni(R.id.segnalazioni_VideoButton);
		surfaceCreated(video, R.id.anteprimaVideocamera);
		video.findViewById(R.id.videocamera_RegistraButton).performClick();
		return ReflectionHelpers.getField(video, "registratore");
	}

	/** The device makes the preview's surface. */
	private static ShadowSurfaceView.FakeSurfaceHolder surfaceCreated(Activity a, int id) {
		// The holder is Robolectric's fake, which lets the test reach the callbacks the screen
		// registered.
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) a.findViewById(id)).getHolder();
		// Runs every registered callback as the system would once the surface is ready.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		return holder;
	}

	static void drawerClick(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		// The row's view is built from the adapter, which works whether or not that row is laid
		// out as a child.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
	}

	static Intent clickAndNext(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the next intent the app started after the click, or null if it started none.
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	/** The e-mail to the newsroom inside the chooser. */
	static Intent mailOf(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels as the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// Exactly one recipient, the newsroom address in Globals.
		assertArrayEquals(new String[]{Globals.indirizzoEMail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return mail;
	}
}
