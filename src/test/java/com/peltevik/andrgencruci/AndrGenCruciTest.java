/*
 * Runs AndrGenCruci under Robolectric the way a person would use it. Each test gets a freshly
 * loaded activity from Arranca.lanza, taps the top-right corner to open the menu, picks an item by
 * its index and answers the dialog that follows, then checks the activity's fields. The helpers
 * share the control and app fields set in inicia. After every tap or click they idle the main
 * looper so that queued dialogs and UI work have run before the next assertion. The last three
 * tests call the word-list and grid-format methods directly.
 */
package com.peltevik.andrgencruci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/************************************************

   Pruebas de AndrGenCruci: una por cada trabajo del menu,
   como lo usaria una persona (toques y dialogos),
   y las reglas en que se apoyan

**************************************************/

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w392dp-h850dp-440dpi")
public class AndrGenCruciTest {

  /**
   * Kept so a test can pause the activity before launching a new one, to check that what was saved
   * survives.
   */
  ActivityController<AndrGenCruci> control;
  AndrGenCruci app;

  @Before
  public void inicia() throws Exception
  {
   // Returns only after the dictionary load has set inicia, or after the wait in lanza runs out.
   control = Arranca.lanza();
   app = control.get();
  }

  void espera()
  {
   // Runs everything queued on the main thread; without it a dialog posted by the app would not
   // exist yet when ultimo is called.
   shadowOf(Looper.getMainLooper()).idle();
  }

  void toca(float x, float y)
  {
   // Only an ACTION_DOWN is sent, with no matching up event; the app reacts to that single down.
   app.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
   espera();
  }

  AlertDialog ultimo()
  {
   // Null when no dialog has been shown in this test, which menuSoloDesdeLaEsquina relies on.
   return ShadowAlertDialog.getLatestAlertDialog();
  }

  // Toca los tres puntos y elige la opcion n del menu
  void menu(int n)
  {
   // The menu opens only from a tap near the top-right corner, here 10 pixels in from the right
   // edge and the top.
   toca(app.xmax-10, 10);
   shadowOf(ultimo()).clickOnItem(n);
   espera();
  }

  void pulsaOK()
  {
   ultimo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
   espera();
  }

  // Escribe en el campo del dialogo y pulsa su boton positivo
  void escribe(EditText campo, String texto)
  {
   campo.setText(texto);
   pulsaOK();
  }

  void escribe(String texto)
  {
   escribe((EditText) shadowOf(ultimo()).getView(), texto);
  }

  // Soluciona y espera a que termine la busqueda
  void soluciona() throws InterruptedException
  {
   menu(1);
   // The search runs off the main thread, so this sleeps instead of idling: 1200 polls of 50 ms
   // each allow at most 60 s for estask to clear.
   for(int i=0; i<1200 && app.estask; i++) Thread.sleep(50);
   espera();
  }

  boolean espalabra(String p)
  {
   // ss[n] holds the n-letter words separated by spaces, so a leading space lets the first word
   // match " p ". A run counts if it or app.reverse of it is in the list.
   String dic = " "+app.ss[p.length()];
   return dic.contains(" "+p+" ") || dic.contains(" "+app.reverse(p)+" ");
  }

  // Comprueba cada tramo de 4 o mas casillas de una linea de la rejilla dibujada
  void compruebalinea(String linea)
  {
   // Splitting on '*' gives the runs between blocked cells, and runs of 3 letters or fewer are not
   // checked; for example, "casa*ab" gives "casa" and "ab", and only "casa" is looked up.
   for(String p : linea.split("\\*"))
     if(p.length()>3) assertTrue("'"+p+"' no es palabra", espalabra(p));
  }

  // ================ trabajos ================

  @Test
  public void arrancaCargaDiccionarioYFormato5x5() throws Exception
  {
   assertEquals(1, app.inicia);
   assertEquals(5, app.fxmax);
   assertEquals(5, app.fymax);
   assertTrue(app.ss[4].startsWith("abab abad "));
   assertTrue(app.lw[11] > 0);
   // Each 7-letter word plus its separating space takes 8 characters, so the list length equals
   // the count times 8.
   assertEquals(app.lw[7]*8, app.ss[7].length());
   // Sin almacenamiento externo la carga termina igual, desde res/raw
   AndrGenCruci otra = Arranca.lanza(Environment.MEDIA_REMOVED).get();
   assertEquals(1, otra.inicia);
   assertEquals(app.ss[7], otra.ss[7]);
  }

  @Test
  public void menuSoloDesdeLaEsquina()
  {
   // A tap in the middle opens nothing, so the latest dialog stays null.
   toca(app.xmax/2, app.ymax/2);
   assertNull(ultimo());
   toca(app.xmax-10, 10);
   assertEquals(11, shadowOf(ultimo()).getItems().length);
  }

  @Test
  public void diccionarioMuestraPalabrasDeNLetras()
  {
   menu(0);
   AlertDialog pregunta = ultimo();
   // An empty answer opens no new dialog, so the question is still the latest one.
   escribe("");
   assertSame(pregunta, ultimo());
   menu(0);
   escribe("6");
   assertEquals("AndrGenCruci, 6 letras", shadowOf(ultimo()).getTitle().toString());
   assertEquals(app.ss[6], shadowOf(ultimo()).getMessage().toString());
  }

  @Test
  public void solucionaLlenaLaRejillaConPalabras() throws Exception
  {
   // A search can end without a solution or after too many loops, so it is retried up to 10 times
   // until msolucion holds with looph under 400.
   for(int i=0; i<10 && !(app.msolucion && app.looph<400); i++) soluciona();
   assertTrue(app.msolucion && app.looph<400);
   for(int i=0; i<app.fymax; i++) compruebalinea(app.car[i].toString());
   for(int j=0; j<app.fxmax; j++)
     {
      StringBuilder columna = new StringBuilder();
      for(int i=0; i<app.fymax; i++) columna.append(app.car[i].charAt(j));
      compruebalinea(columna.toString());
     }
  }

  @Test
  public void unToqueParaLaBusqueda() throws Exception
  {
   menu(3);
   shadowOf(ultimo()).clickOnItem(6); // 10x10
   pulsaOK();
   menu(1);
   // Waits up to 1 s for mcorre, so that the tap lands while the search is running.
   for(int i=0; i<100 && !app.mcorre; i++) Thread.sleep(10);
   toca(app.xmax/2, app.ymax/2);
   for(int i=0; i<200 && app.estask; i++) Thread.sleep(10);
   assertFalse(app.estask);
   assertFalse(app.msolucion);
   assertTrue(app.looph < 400);
  }

  @Test
  public void anadePalabraQueQuedaGuardada() throws Exception
  {
   menu(2);
   escribe("abad");
   assertEquals(1, app.mexiste);
   menu(2);
   escribe("zqzqz");
   assertEquals("No existe. Quieres añadirla?", shadowOf(ultimo()).getTitle().toString());
   // Confirming adds the word; the activity is then paused and a new one launched, so the check
   // shows that the word was stored.
   pulsaOK();
   assertTrue(espalabra("zqzqz"));
   control.pause();
   app = Arranca.lanza().get();
   assertTrue(espalabra("zqzqz"));
  }

  @Test
  public void formatoCambiaLaRejilla()
  {
   menu(3);
   shadowOf(ultimo()).clickOnItem(0);
   pulsaOK();
   assertEquals(4, app.fxmax);
   assertEquals(4, app.fymax);
   menu(3);
   // Item 7 sets esuser, and the grid returns to 5x5.
   shadowOf(ultimo()).clickOnItem(7);
   pulsaOK();
   assertTrue(app.esuser);
   assertEquals(5, app.fxmax);
   assertEquals(5, app.fymax);
  }

  @Test
  public void editaFormatoQuedaGuardado() throws Exception
  {
   // Four rows of six cells, each row ending in '/', where '*' marks a blocked cell, giving fxmax
   // 6 and fymax 4.
   String texto = "      /\n *    /\n      /\n    * /\n";
   menu(4);
   // This dialog has its own layout, so the field is found by id instead of taking the dialog's
   // view.
   escribe((EditText) ultimo().findViewById(R.id.editText1), texto);
   assertEquals(6, app.fxmax);
   assertEquals(4, app.fymax);
   assertEquals("    * ", app.car[3].toString());
   control.pause();
   app = Arranca.lanza().get();
   assertEquals(texto, app.metext);
  }

  @Test
  public void trazaAcercaAyudaYSalir()
  {
   // After item 5, mtraza is false.
   menu(5);
   assertFalse(app.mtraza);
   menu(6);
   assertEquals(app.mversion, shadowOf(ultimo()).getMessage().toString());
   menu(7);
   assertEquals(app.getString(R.string.ayuda), shadowOf(ultimo()).getMessage().toString());
   menu(8);
   assertTrue(app.isFinishing());
  }

  @Test
  public void guardaYAbreFormato()
  {
   menu(9);
   assertEquals("No hay formatos guardados", ShadowToast.getTextOfLatestToast());
   String guardado = app.metext;
   // Saves the current format as "mio", replaces it with an empty 6x4 grid, then reopens the saved
   // one to check that the text and width come back.
   menu(10);
   escribe("mio");
   menu(4);
   escribe((EditText) ultimo().findViewById(R.id.editText1), "      /\n      /\n      /\n      /\n");
   menu(9);
   CharSequence[] lista = shadowOf(ultimo()).getItems();
   // The list's order is not fixed, so the index is looked up by name.
   int n = Arrays.asList(lista).indexOf("mio.txt");
   shadowOf(ultimo()).clickOnItem(n);
   espera();
   assertEquals(guardado, app.metext);
   assertEquals(5, app.fxmax);
  }

  // ================ reglas ================

  @Test
  public void poneLongReparteLasPalabrasPorLongitud()
  {
   // Words go to ss by their length in input order, and lw counts them. The final word "ultima"
   // has no trailing space and ss[6] stays empty.
   app.m_sbufft = "casa perro ab abcdefghijklmnopqrs abcdefghijklmnopqrst ñoño ultima";
   app.inicia0();
   app.Pone_long();
   assertEquals("casa ñoño ", app.ss[4]);
   assertEquals("perro ", app.ss[5]);
   assertEquals("abcdefghijklmnopqrs ", app.ss[19]);
   assertEquals(2, app.lw[4]);
   assertEquals("", app.ss[6]);
  }

  @Test
  public void formatoPorFilas()
  {
   // Clears the rows first so that nothing from the loaded format remains in caf.
   for(int i=0; i<20; i++) app.caf[i].setLength(0);
   // Rows are separated by '/'. The "ab" segment is not kept as a row, so caf[1] gets the third
   // segment and fymax is 2.
   app.m_sbuff = "*   */ab/ *   /";
   app.Pone_long_Formato();
   assertEquals("*   *", app.caf[0].toString());
   assertEquals(" *   ", app.caf[1].toString());
   assertEquals(2, app.fymax);
   assertEquals(5, app.fxmax);
   app.metext = "*    */\n *    /\n";
   app.leeformatouser();
   assertEquals("*    *", app.caf[0].toString());
   assertEquals(" *    ", app.caf[1].toString());
   assertEquals(2, app.fymax);
   assertEquals(6, app.fxmax);
  }

  @Test
  public void sssacaVuelveAlPrincipio()
  {
   app.ss[4] = "casa mesa ";
   app.lw[4] = 2;
   // sspos is a character offset into ss[4]; offset 5 is the start of "mesa".
   app.sspos[4] = 5;
   assertEquals("mesa", app.sssaca(4));
   // At the end of the list sssaca returns to the first word and leaves sspos at 0.
   app.sspos[4] = 10;
   assertEquals("casa", app.sssaca(4));
   assertEquals(0, app.sspos[4]);
   // With no words of that length it returns "*****".
   app.lw[4] = 0;
   assertEquals("*****", app.sssaca(4));
  }
}
