/*
 * Draws an image with a semi-transparent black band across its lower part and a bold white title,
 * wrapped to at most two lines, on top of it. The band's top-left corner is (CoordX, CoordY).
 * Callers either give CoordY directly through setTitleDisplay, or setTitleAutoDisplay derives it
 * from Width through a table of width thresholds. onDraw fills the band, prepares the paint and
 * hands it to DisplayTitolo. DisplayTitolo fits the words against Width and picks a one-line or
 * two-line layout. Title text and size can be changed at any time, and they take effect on the
 * next draw.
 */
package com.selnelio.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TocalImageView extends ImageView
{

             /**
              * CoordX and CoordY are the band's top-left corner in view pixels. The constructor
              * overwrites CoordY, Height and imageWidth, so these initial values never reach a
              * draw.
              */
             private int CoordX = 0, CoordY = 160;
             private int Width = 320;
             private int Height = 200;
             //padding x del titolo
             private int margineSinistroTitolo = 10;
             private int margineDestroTitolo = 30;
             private int imageWidth = 200;
             private String TestoTitolo = "Titolo";
             private int TextSize = 14;
             /**
              * Set only when the title fits on one line, as the height from CoordY to the bottom
              * of the view.
              */
             private int BandaNeraHeight;

             /**
              * Fixes the layout at Width 320 and band top 250 until a setter changes it;
              * imageWidth follows Height, so it becomes 300.
              */
             public TocalImageView(Context context, AttributeSet attrs)
             {
                      super(context, attrs);
                      Width=320;
                      Height=300;
                      imageWidth=Height;
                      CoordX = 0;
                      CoordY = 250;
             }

             /**
              * Changes only the wrapping width; CoordY is not recalculated, so call
              * setTitleAutoDisplay instead when the band must move with the width.
              */
             public void setWidth(int width)
             {
                      Width=width;
             }

             // coordinata Y della banda nera in funzione della larghezza
             private int CalcolaAltezzaBandaNera()
             {
                      int hBandaNera;
                      // Maps Width to the band's Y by the first threshold it does not exceed. For
                      // example, 720 gives 345 and 800 gives 405.
                      if (Width <= 240)
                      {
                               hBandaNera=110;
                      }
                      else
                      {
                               if (Width <= 320)
                               {
                                        hBandaNera=140;
                               }
                               else
                               {
                                        if (Width <= 480)
                                        {
                                                 hBandaNera=255;
                                        }
                                        else
                                        {
                                                 if (Width <= 600)
                                                 {
                                                          hBandaNera=300;
                                                 }
                                                 else
                                                 {
                                                          if (Width <= 720)
                                                          {
                                                                   hBandaNera=345;
                                                          }
                                                          else
                                                          {
                                                                   if (Width <= 800)
                                                                   {
                                                                            hBandaNera=405;
                                                                   }
                                                                   else
                                                                   {
                                                                            if (Width <= 1080)
                                                                            {
                                                                                     hBandaNera=545;
                                                                            }
                                                                            else
                                                                            {
                                                                                     if (Width <= 1280)
                                                                                     {
                                                                                              hBandaNera=605;
                                                                                     }
                                                                                     else
                                                                                     {
                                                                                              // Above 1280 the Y scales with the width under
                                                                                              // integer division: Width 1440 gives 1440*236/480 =
                                                                                              // 708.
                                                                                              hBandaNera=(Width*236)/480;
                                                                                     }
                                                                            }
                                                                   }
                                                          }
                                                 }
                                        }
                               }
                      }
                      return hBandaNera;
             }

             // setta dimensioni e X; la Y viene calcolata dalla larghezza
             public void setTitleAutoDisplay(int width, int height, int coordx)
             {
                      // Width must be assigned before CalcolaAltezzaBandaNera runs, because that
                      // method reads the field and not the argument.
                      Height=height;
                      Width=width;
                      CoordX = coordx;
                      CoordY=CalcolaAltezzaBandaNera();
                      imageWidth=Height;
             }
             
             /**
              * Places the band exactly where the caller says, with no derivation from width.
              * Height is replaced by the view's real height on every draw.
              */
             public void setTitleDisplay(int width, int height, int coordx, int coordy)
             {
                      CoordX = coordx;
                      CoordY = coordy;
                      Height = height;
                      Width = width;
                      imageWidth = Height;
             }
		
             /**
              * Sets the title text and the text size in pixels used by the next onDraw.
              */
             public void Initialize(String Testo, int TextSize, int width, int height, int coordx, int coordy)
             {
                      TestoTitolo = Testo;
                      this.TextSize = TextSize;
             }
		
		
             public void setTitolo(String Titolo)
             {
                      TestoTitolo = Titolo;
             }
		
             public void setSizeTitolo(int Size)
             {
                      TextSize = Size;
             }
		
             /**
              * Draws each newline-separated part on its own baseline. The step between baselines
              * is the font height, plus the stroke width for stroked styles, plus 20 percent of
              * that for spacing.
              */
             void drawMultiLineText(String str, float x, float y, Paint paint, Canvas canvas)
             {
                      String[] lines = str.split("\n");
                      // ascent() is negative, so negating it adds the two extents. For example, an
                      // ascent of -11 and a descent of 3 give 14, a spacing of 2.8, and line i at
                      // y + 16.8*i.
                      float txtSize    = -paint.ascent() + paint.descent();
                      if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE)
                      {
                               txtSize += paint.getStrokeWidth(); //add stroke width to the text size
                      }
                      float lineSpace = txtSize * 0.2f; //default line spacing
                      for (int i = 0; i < lines.length; i ++)
                      {
                               canvas.drawText(lines[i], x, y + (txtSize+lineSpace)*i, paint);
                      }
             }
               
             /**
              * Splits the title over at most two lines, filling each with whole words that fit
              * within Width minus both margins, the first word on line 1 even when wider. Words
              * that do not fit on the second line are dropped.
              */
             private void DisplayTitolo(String Titolo, float CoordX,float CoordY, Paint mPaint, Canvas canvas)
    		{
    		    String[] temp;
 			String cTitolo1 = "";
 			String cTitolo2 = "";
                      float gfxWidth   = 0;

                      // Color, scale and anti-aliasing are set again on the paint the caller
                      // passed in. The text size and bold typeface from onDraw are kept, so
                      // measureText matches what is drawn.
                      mPaint.setColor(Color.WHITE);
                      mPaint.setTextScaleX(1f);

                      mPaint.setAntiAlias(true);

                      int     tempLen;
                      float   momLen;
                      int     nLen=0;
                                  
                      // Leading whitespace is removed first, so the first token is a real word.
                      // Runs of inner spaces still yield empty tokens, which measure as zero
                      // width.
                      temp=Titolo.replaceAll("^\\s+", "").split(" ");

                      tempLen=temp.length;
                      for (int i=0; i<tempLen; i++)
                      {
                               momLen=mPaint.measureText(temp[i]);
                               if (i > 0 && (momLen+gfxWidth + margineSinistroTitolo + margineDestroTitolo)>Width)
                               {
                                        break;
                               }              
                                 
                               gfxWidth+=momLen;    
                               // Each accepted word keeps a trailing space, so the drawn line ends
                               // in a blank that is not counted in gfxWidth.
                               cTitolo1=cTitolo1 + temp[i] + " ";
                               nLen=i;
                      }    
                        
                      // nLen holds the index of the last word on line 1; the first word goes there
                      // even when it is too wide. Adding 1 gives the first word of line 2.
                      nLen++;
                      if (nLen < tempLen)
                      {         
                               gfxWidth=0;
                               for (int i=nLen; i<tempLen; i++)
                               {

                                        momLen=mPaint.measureText(temp[i]);
                                        if ((momLen + gfxWidth + margineSinistroTitolo + margineDestroTitolo) > Width)
                                        {
                                                 break;
                                        }              
                                                                        
                                        gfxWidth+=momLen;    
                                        cTitolo2=cTitolo2 + temp[i] + " ";
                               }     
                      }
			   
    			if (!cTitolo2.equalsIgnoreCase(""))
    			{
    				// Integer division: TextSize 14 gives 14 - 1 = 13. The baselines then sit at
    				// CoordY+13 and CoordY+27, one TextSize apart.
    				float yPos=TextSize- (TextSize/8);
      		    		canvas.drawText(cTitolo1, CoordX, CoordY+yPos, mPaint);
              		    	canvas.drawText(cTitolo2, CoordX , CoordY+yPos+TextSize, mPaint);
    			}
    			else
    			{
    				// Uses the field this.CoordY, because the parameter CoordY shadows it. With a
    				// view height of 300 and CoordY 250 the band is 50 tall.
    				BandaNeraHeight=getHeight()-this.CoordY;
    				// Places the baseline 5 pixels above the band's midpoint. For the 50-pixel
    				// band this gives 20, so the text is drawn at CoordY+20.
    				float yPos=BandaNeraHeight/2-5;
    				canvas.drawText(cTitolo1, CoordX, CoordY+yPos, mPaint);	
    			}

              }

             /**
              * Skipped in the layout editor, where isInEditMode is true, so only the image itself
              * is previewed there.
              */
             @Override
             protected void onDraw(Canvas canvas)
             {
                      super.onDraw(canvas);
                        
                      if (!isInEditMode())
                      {
                               // A fresh Paint is built on every draw, so no paint state carries
                               // over from earlier frames.
                               Paint myPaint = new Paint();
                               myPaint.setStyle(Paint.Style.FILL);
                               Rect myRect = new Rect();
								
                               // Height is refreshed from the laid-out view each frame. The band
                               // stops 5 pixels above the bottom and reaches the right edge from
                               // getWidth(), not from Width.
                               Height=getHeight();
                               myRect.set(CoordX , CoordY ,getWidth() , Height-5);
                               myPaint.setColor(Color.BLACK);
                               // Alpha 100 out of 255 leaves the image partly visible through the
                               // black band.
                               myPaint.setAlpha(100);
                               canvas.drawRect(myRect, myPaint);
                              
                               // titolo
                               myPaint.setTextSize(TextSize);
                            myPaint.setColor(Color.WHITE);
                           myPaint.setTextScaleX(1f);
                           myPaint.setAntiAlias(true);
                           
                           //	Convert the Paint (not the Bitmap) to be bold
                           Typeface currentTypeFace = myPaint.getTypeface();
                           Typeface bold = Typeface.create(currentTypeFace, Typeface.BOLD);
                           myPaint.setTypeface(bold);

                            // The left margin is added here, while the band's top CoordY is passed
                            // unchanged, since DisplayTitolo adds its own vertical offset.
                            DisplayTitolo(TestoTitolo, CoordX + margineSinistroTitolo, CoordY, myPaint,canvas);
                      }

             }

             @Override
             protected void finalize()
             {
             }

}
