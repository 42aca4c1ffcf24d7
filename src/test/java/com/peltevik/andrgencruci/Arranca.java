/*
 * Launches AndrGenCruci for the tests and waits until its background load has set inicia, with the
 * external storage state chosen by the caller. Mounted storage is the default; AndrGenCruciTest
 * also launches with storage removed to check the load still completes. The arranca test draws the
 * activity's view into a screen-sized bitmap and writes it to target/screen.png.
 */
package com.peltevik.andrgencruci;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/************************************************

   Arranque de AndrGenCruci con Robolectric como anfitrion:
   monta el almacenamiento externo como un telefono, lanza la actividad,
   espera a que Task2 cargue el diccionario y guarda la pantalla
   en target/screen.png

**************************************************/

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w392dp-h850dp-440dpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranca {

  // Lanza la actividad y espera a que termine la carga (inicia == 1)
  static ActivityController<AndrGenCruci> lanza() throws InterruptedException
  {
   return lanza(Environment.MEDIA_MOUNTED);
  }

  // Lo mismo con el almacenamiento externo en el estado dado
  static ActivityController<AndrGenCruci> lanza(String estado) throws InterruptedException
  {
   // Set before setup, so the load started during setup sees this state.
   ShadowEnvironment.setExternalStorageState(estado);
   ActivityController<AndrGenCruci> control = Robolectric.buildActivity(AndrGenCruci.class).setup();
   // Polls up to 600 times at 50 ms, at most 30 s, and returns even if inicia is still 0.
   for(int i=0; i<600 && control.get().inicia==0; i++) Thread.sleep(50);
   // Runs what the load posted to the main thread before the caller inspects the activity.
   shadowOf(Looper.getMainLooper()).idle();
   return control;
  }

  @Test
  public void arranca() throws Exception
  {
   AndrGenCruci app = lanza().get();
   // Dibuja la vista en un Bitmap del tamaño de la pantalla
   Bitmap bmp = Bitmap.createBitmap((int)app.xmax,(int)app.ymax,Bitmap.Config.ARGB_8888);
   app.myview.draw(new Canvas(bmp));
   // The path is relative to the working directory; try-with-resources closes the stream even if
   // compress fails.
   try(FileOutputStream out = new FileOutputStream("target/screen.png"))
     {bmp.compress(Bitmap.CompressFormat.PNG,100,out);}
  }
}
