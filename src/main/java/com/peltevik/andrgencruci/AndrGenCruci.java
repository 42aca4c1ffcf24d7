package com.peltevik.andrgencruci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/************************************************

   Main class for AndrGenCruci
   Algoritmo de generacion de crucigramas
   Main form 600x1100

**************************************************/

public class AndrGenCruci extends Activity{
  AndrGenCruciview myview;
 
  String mversion = "AndrGenCruci Version 2.5 (C) 2021 by Pedro Gomez";
  private PowerManager.WakeLock mWakeLock;
  
  float xmax,ymax,escalax,escalay;

  int RAND_MAX = 32767,mnumdiccio=6;
  
  //-----------------------------------------------------

  String metext=null;
  boolean estask=false, msolucion=false, mcorre=false;
  boolean espeque=false;
  boolean m_modif=false;
  boolean m_modifuserformat=false;
  
  
  String msayuda,m_sbuff,m_sbufft,mss;
  /**
   * Indexed by word length. Each entry holds words of that length followed by one space, so word k
   * starts at offset k*(len+1).
   */
  String ss[] =  new String[20];//diccionario por palabras
  
  /**
   * caf holds the blank format, with '*' for black cells. ca is the working grid and car the
   * snapshot drawn on screen.
   */
  StringBuilder caf[] =  new StringBuilder[20];// formato crucinegru
  StringBuilder car[] =  new StringBuilder[20];// formato con letras  
  StringBuilder ca[]  =  new StringBuilder[20];// cruci solucion
  
  /**
   * lwx[row][k] and lwy[column][k] hold the length of the k-th run between '*' cells.
   */
  int lwx[][] = new int[20][15];  // para guardar el formato longitud por fila x
  int lwy[][] = new int[20][15];  // para guardar el formato longitud por colu y
  int lw[]    = new int[20]; // numero palabras por longitud
  int sspos[] = new int[20]; // pos palabras dentro de ss
  int spv[][] = new int[20][15]; // pos vertical palabras en ss por longitud y posic vertical
  int sph[][] = new int[20][15]; // pos horiz palabras en ss por longitud y posic horizontal
  int errorv[][]  =  new int[20][15];   // para guardar errores verticales
  int errorh[][]  =  new int[20][15];   // para guardar errores horizontales
 
  int serrorv[][] = new int[20][15];   // suma total de errores verticales
  int serrorh[][] = new int[20][15];   // suma total de errores horizontales
  
  // Buffers globales 
  int m_ini,maxloop;
  long maxtime;
  boolean mtraza = true;
  int fxmax,fymax,px,py,pxmax,pymax,pvx,pvy,phx,phy,mw,loopvi,loophi,looph,sigh,sigv,flerr;
  CharSequence[] items0 = new CharSequence[11];
  int mexiste=0,inicia,myformat,nformat=1,oldn ;
  String mpal="";

  
  // formato user
  boolean esuser=false;
  ArrayList<String> fitem = null;
 

 //-------------------------------------------
  

  
 //================================================= 
  
 // Called when the activity is first created.
  @Override
  public void onCreate(Bundle savedInstanceState) 
     {super.onCreate(savedInstanceState); 	
      xmax  = getResources().getDisplayMetrics().widthPixels;
      ymax  = getResources().getDisplayMetrics().heightPixels;

      // Layout coordinates assume a 600x1100 screen; 1080 px wide gives escalax 1.8.
      escalax = xmax/600.f;  // escala X
      escalay = ymax/1100.f; // escala Y
      
      // Check device para ver si es un pequeño o grande screen
      int densDpi = getResources().getDisplayMetrics().densityDpi;
      float wi = xmax/densDpi;
      float hi = ymax/densDpi;
      // 1080x2340 px at 440 dpi is about 2.45 x 5.32 in, diagonal 5.86, so espeque is set and the
      // menu drawn wider.
      float screenInches = (float)(Math.sqrt(wi*wi+hi*hi));
      if(screenInches < 6) espeque = true; //teléfono pequeño
      // Get an instance of the PowerManager
      PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
      // Create a bright wake lock
      mWakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName() );
      
      msayuda=getString(R.string.ayuda);
      
      inicia=0; // mensaje de inicia
      
      myview = new AndrGenCruciview(this);
      //------------------------------------
      setContentView(myview);

     
      // Loading runs off the UI thread. The start screen shows until Task2 sets inicia to 1.
      Thread thread=new Thread(new Task2());  // thread inicia los datos largos en el comienzo
      thread.start(); 
 
    }  //-----------end

 //-----------------------------------------------------------

  //===========================================================
  // Carga el diccionario de un archivo text en res/raw/  
  public static String readRawTextFile(Context ctx,int resId)
      {
       InputStream inputStream = ctx.getResources().openRawResource(resId);
       InputStreamReader inputreader = new InputStreamReader(inputStream);
       BufferedReader buffreader = new BufferedReader(inputreader);
       String line;
       StringBuilder text = new StringBuilder();
       try 
        {
	     // A space after every line splits words across lines and ends the last word, which
	     // Pone_long needs.
	     while (( line = buffreader.readLine()) != null)
	         {
	          text.append(line);
	          text.append(' ');
	         }
         }
        catch (IOException e)
         {
          return null;
         }
        finally{
          try {buffreader.close();} catch(IOException e) {}}
  return text.toString();
  }
  
  
  //===========================================================
  // Carga un  formato  de un archivo text en res/raw/    
  
  public static String readRawFormat(Context ctx,int resId)
  {
   InputStream inputStream = ctx.getResources().openRawResource(resId);
   InputStreamReader inputreader = new InputStreamReader(inputStream);
   BufferedReader buffreader = new BufferedReader(inputreader);
   String line;
   StringBuilder text = new StringBuilder();
   try 
    {
     // Lines are joined with nothing between, so only '/' separates rows.
     while (( line = buffreader.readLine()) != null)
         {
          text.append(line);
         }
     }
    catch (IOException e)
     {
      return null;
     }
    finally{
      try {buffreader.close();} catch(IOException e) {}}
    return text.toString();
   }
  
  
  //===========================================================
  // Carga un  formato  de un archivo text en res/raw/    

    
    public static String readRawFormatmetext(Context ctx,int resId)
    {
     InputStream inputStream = ctx.getResources().openRawResource(resId);
     InputStreamReader inputreader = new InputStreamReader(inputStream);
     BufferedReader buffreader = new BufferedReader(inputreader);
     String line;
     StringBuilder text = new StringBuilder();
     try 
      {
       // Keeps line breaks so the editor shows the format row by row.
       while (( line = buffreader.readLine()) != null)
           {
            text.append(line);
            text.append('\n');
           }
       }
      catch (IOException e)
       {
        return null;
       }
      finally{
        try {buffreader.close();} catch(IOException e) {}}
      return text.toString();
     }
    
     //-------------------------------------------
  //===========================================================
    
    public void leeformato()
    {
     m_sbuff = readRawFormat(this.getApplicationContext(),myformat);
     // Pone_long_Formato appends, so the rows are cleared first.
     for(int i=0;i<20;i++){caf[i].setLength(0);}
     Pone_long_Formato();
   } 
//===========================================================
    
    public void leeformatouser()
    {
     for(int i=0;i<20;i++){caf[i].setLength(0);}
     Pone_long_Formatouser();
   } 

    
   // ==============================================================
   //Init variables
   public void inicia0()
   {
    m_ini = 0;
    maxloop = 1000; //loop maximo
    maxtime=10; // tiempo maximo espera loop
    fxmax=0; fymax=0;mw=5; px=0; py= 0;
    for(int i=4;i<20;i++){lw[i]=0; ss[i]="";sspos[i]=0;}
    //escribe primero los valores a cero 
    limpia();
   }
   
   // ==============================================================
     //Limpia
     public void limpia()
     {
      for(int i=0; i<20;i++)
        for(int j=0; j<15;j++)
          {
           lwx[i][j]=0;lwy[i][j]=0;
           errorh[i][j]=0; errorv[i][j]=0;
           serrorh[i][j]=0; serrorv[i][j]=0;
          }
     }
   // ==============================================================
  
     int mtotal,mactual;
 //================================================= 
    // Llena todos los buffers
    public void Pone_long()
     {
       // Splits m_sbufft on single spaces. Each word of 4 to 19 letters goes into ss[length] with
       // a trailing space and is counted in lw. ss[4..19] must be "" first (inicia0). With "casa
       // perro ", "casa" goes to ss[4] and "perro" to ss[5].
       int ab,ae=0,ande,nfind;
       String palabra = null;
 	
       mtotal = m_sbufft.length();
 	   mactual = 0;
 	   ab = m_sbufft.indexOf(" ", 0);
 	   ande=0;
 	   nfind=0;
 	   // A space at offset 0 ends the loop at once, and a last word with no trailing space is not
 	   // added.
 	   while(ab> 0)  // total iteraciones
 	   {
 	   nfind++;
 	   // mactual feeds the start-screen progress bar. Redrawing every 100 words keeps posts to the
 	   // UI thread few.
 	   if(nfind>100){mactual=ab;myview.postInvalidate(); nfind=0;}// solo refresca screen cada 100 finds
 	   ae = ab-ande;
 		   if(ae>3 && ae<20) { palabra = m_sbufft.substring(ande, ab);
 	       ss[ae]+=palabra+" ";  
 	       lw[ae]++;
 		   }
 	    ande = ab+1;
 	    ab = m_sbufft.indexOf(" ", ande);
 		} 
    }
   
 
    
// --- crucigrama a arrays  ---

 public void Pone_long_Formato()
  {
   // Splits the format at '/' into caf rows, keeping only rows of 4 to 19 cells; fymax counts
   // them. fxmax takes the length of the last segment, so rows are expected to be equally wide. "
   // *  /  *    /" gives two rows, fxmax=7, fymax=2.
   int ab=0,ae,ande;
   ab = m_sbuff.indexOf("/", 0);
   ande=0;
   int k=0;
   while(ab> 0)
    {
     ae = ab-ande;
     if(ae>3 && ae<20) 
	      {
	       String palabra = m_sbuff.substring(ande, ab);
           caf[k].append(palabra);
	       k++;
	      }
	 fxmax = ae;
     ande = ab+1;
     ab = m_sbuff.indexOf("/", ande);
     } 
      fymax=k;
  }
  
// --- crucigrama a arrays formato usuario  ---

public void Pone_long_Formatouser()
 {
  int ab=0,ae,ande;
 
  ab = metext.indexOf("/", 0);
  ande=0;
  int k=0;
  while(ab> 0)
   {
    ae = ab-ande;
    if(ae>3 && ae<20) 
	     {
	      String palabra = metext.substring(ande, ab);
          caf[k].append(palabra);
	      k++;
	     }
	fxmax = ae;
    // Skips two characters, the '/' and the '\n' that readRawFormatmetext puts after it. If a row
    // has no such character, the next row loses its first cell.
    ande = ab+2;
    ab = metext.indexOf("/", ande);
    } 
      fymax=k;
 }
 
  // =====================================
  // Dialog ayuda 
  public void mydialogayudanew(int letras)
  {  
  AlertDialog.Builder alertDialog=
		  new AlertDialog.Builder(this);  	   
	alertDialog.setIcon(R.drawable.ic_launcher);
	alertDialog.setTitle("AndrGenCruci, "+letras+" letras");
	alertDialog.setMessage(ss[letras]);
	alertDialog.setPositiveButton("OK",
		new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog,int which )
	  {} });
	    AlertDialog alert = alertDialog.create(); 
        WindowManager.LayoutParams wmlp=new
        WindowManager.LayoutParams();
        wmlp.copyFrom(alert.getWindow().getAttributes());
        wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
    	alert.show();
        alert.getWindow().setAttributes(wmlp); 
		
  }
  
  // =====================================
  // ver dialog menu
  public void mymenustart0()
  {
  items0[0] = "Diccionario";
  items0[1] = "Soluciona";
  items0[2] = "Anade palabra";
  items0[3] = "Formato";
  items0[4] = "Edita formato";
  items0[5] = "Traza on/off";
  items0[6] = "Acerca de";
  items0[7] = "Ayuda";
  items0[8] = "Exit";
  items0[9] = "Abre formato";
  items0[10] = "Guarda formato usuario";
  
  
  AlertDialog.Builder builder =
		     new AlertDialog.Builder(this);
	        builder.setItems(items0, new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface dialog, int index){
	         // Cases follow the order of items0.
	         switch(index){
	         case 0:{dialognumdiccio(); break;}
	                 
	         case 1:{m_ini=1;empieza();break;}
	         
	         case 2:{dialogbusca(); break;} // anade palabra
	         
	         case 3:{mdialogFormato(); break;}
	         case 4:{dialogeditaformato(); break;}
           
	         case 5:{mtraza = !mtraza; break;} 
	                 
	         
	         case 6:{dialogabout(); break; }   // acerca de

	         case 7:{mydialoghelp1(); break;} // Ayuda
	        
	         case 8:{finish(); break;} // Exit       
	                    
	         case 9:{ mydialogabrir();break;}
	                        
	         case 10:{mydialogguardar();break;}
	                    
	          }
	         }
	        });

	     AlertDialog alert = builder.create(); 
	     WindowManager.LayoutParams wmlp=new
	     WindowManager.LayoutParams();
	     wmlp.copyFrom(alert.getWindow().getAttributes());
	    
	    if(espeque) wmlp.width= (int)(xmax*3/4) ;          // anchura dialog menu0
	    else wmlp.width=(int)xmax/2;
	     wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
	     // Offsets move the dialog from its centered default toward the top right; alpha 0.7 makes
	     // it translucent.
	     wmlp.x  =   (int)(xmax/2);
	     wmlp.y  =  -(int)(ymax/2);
	     wmlp.alpha = 0.7f;
  	     alert.show();
	     alert.getWindow().setAttributes(wmlp); 
  }

// --------------------------------------------------------- 
  // =====================================
  //Muestra ayuda
  public void mydialoghelp1()
   {
    AlertDialog.Builder alertDialog=
		  new AlertDialog.Builder(this);
	alertDialog.setIcon(R.drawable.ic_launcher);
	alertDialog.setTitle(getString(R.string.app_name));
	   
	alertDialog.setMessage(this.msayuda);
	alertDialog.setPositiveButton("OK",
		  new DialogInterface.OnClickListener(){
		   public void onClick( DialogInterface dialog, int which )
	         {} });
		   AlertDialog alert = alertDialog.create(); 
	       WindowManager.LayoutParams wmlp=
	        new WindowManager.LayoutParams();
	       wmlp.copyFrom(alert.getWindow().getAttributes());
	       wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
	       wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
    	   alert.show();
           alert.getWindow().setAttributes(wmlp); 

   }

  // =====================================
  // Muestra Acerca de
  public void dialogabout()
  {
    new AlertDialog.Builder(this)
	.setIcon(R.drawable.ic_launcher)
    .setTitle(getString(R.string.app_name))
    .setMessage(mversion)
	.setPositiveButton("OK",
	  new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog,int which)
	  {}}).show();
  }
  
  //--------------------------------------------------------
  //AlartDialog para buscar alguna palabra
  public void dialogbusca() {
	    

      AlertDialog.Builder alert = new AlertDialog.Builder(this);
      alert.setTitle("Introduce palabra");
      
      final EditText input = new EditText(this);
      input.setInputType(InputType.TYPE_CLASS_TEXT);
      input.setText(""); 
  
      alert.setView(input); 
      alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
      { 
      public void onClick(DialogInterface dialog, int whichButton) 
          { 
           mpal  = input.getText().toString();
           int mlpal= mpal.length();
           if(mlpal>3 && mlpal<12) // comprueba si la palabra está en formato
           {
           // ss[len] holds only words of that length separated by spaces, so a match with no space
           // can only be a whole word.
           if(ss[mlpal].indexOf(mpal)>=0) mexiste=1;// palabra ya existe
           else 
        	 {
        	 mexiste=-1;
        	 dialoganade();
        	 }
           }
          }  //-------------
      });
      alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int whichButton) {}
         });

      alert.show();
	}
  
  //--------------------------------------------------------
  //Añadir alguna palabra
  public void dialoganade() {
	    

      AlertDialog.Builder alert = new AlertDialog.Builder(this);
      alert.setTitle("No existe. Quieres añadirla?");
      LinearLayout ll=new LinearLayout (getApplicationContext()); 
		ll.setOrientation(LinearLayout.VERTICAL); 
		
		alert.setView(ll);
      alert.setPositiveButton("SI", new DialogInterface.OnClickListener() 
      { 
      public void onClick(DialogInterface dialog, int whichButton) 
          { 
           int mlpal = mpal.length();
           mexiste=-1;
           m_modif = true;
           // The trailing space keeps the len+1 stride of ss. m_sbufft gets the word too, so
           // onPause saves it to filen.cuc.
           mpal = mpal+" ";
           ss[mlpal]+=mpal; //anade palabra al diccionario
           m_sbufft+=mpal; // Anade palabra al text Filen.cuc
	       lw[mlpal]+=1;  // cuenta las palabras diferentes
          }  //-------------
      });
      alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int whichButton) {
         mexiste=0;}
         });

      alert.show();
	}
  
//--------------------------------------------------------
  //AlartDialog anchura diccionario
  public void dialognumdiccio() {
	    

      AlertDialog.Builder alert = new AlertDialog.Builder(this);
      alert.setTitle("Introduce anchura palabras");
      
      final EditText input = new EditText(this);
      input.setInputType(InputType.TYPE_CLASS_NUMBER);
      input.setText(""); 
  
      alert.setView(input); 
      alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        { 
        public void onClick(DialogInterface dialog, int whichButton) 
            { 
         	int mlpal=0;
        	// Parsed as float so "5.0" works. Empty or invalid input leaves 0, and nothing is
        	// shown.
        	try{mlpal=(int)Float.parseFloat(input.getText().toString());}
            catch(Exception e){} 
            if(mlpal>3 && mlpal<12) // comprueba si la palabra está en formato
            {mnumdiccio=mlpal; mydialogayudanew(mnumdiccio);} // muestra palabras
           }                                                  // de longitud mlpal
         }  //-------------
      );
      alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog,int whichButton) {}
         });

      alert.show();
	}

  //--------------------------------------------------------
  //Seleccion de formato
  
  public void mdialogFormato()
  {
  	    new AlertDialog.Builder(this)
  	      .setTitle(getString(R.string.formato))
  	      .setSingleChoiceItems(R.array.select_level,nformat,
  	    		  new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog,int n) 
  	             {
  	              oldn = nformat;
  	              nformat = n;
  	           }
  	         }
  	        )
  	       .setPositiveButton("OK", new DialogInterface.OnClickListener()
  	          {
  	           public void onClick(DialogInterface dialog,int whichButton )
  	           {
  	        	esuser = false;  
  	            // Indexes 0 to 6 pick built-in formats; 7 is the user format in metext. Without
  	            // metext the previous choice is restored and the current built-in format reloads.
  	            if(nformat ==0)myformat = R.raw.formato4por400;
  	            else if(nformat ==1)myformat = R.raw.formato5por500;
  	            else if(nformat ==2)myformat = R.raw.formato5por6;
  	            else if(nformat ==3)myformat = R.raw.formato6pos600;
  	            else if(nformat ==4)myformat = R.raw.formato7por700; 
  	            else if(nformat ==5)myformat = R.raw.formato8por800;
  	            else if(nformat ==6)myformat = R.raw.formato10por10;
  	            else
  	            if(metext!=null){esuser = true;leeformatouser();tomaformato();}
                else nformat = oldn;
  	             if (esuser == false){leeformato();tomaformato(); }
  	            myview.invalidate();  	   
  	              }
  	          })
  	      .create()
  	      .show();
  }


//--------------------------------------------------------

//--------------------------------------------------------
  //Editar formato
  
       public void dialogeditaformato()
        {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.mylayout, null);
			final EditText input1 = textEntryView.findViewById(R.id.editText1);
			input1.setText(metext);
			builder.setIcon(R.drawable.ic_launcher).setTitle("Formato").
			setView(textEntryView).setNegativeButton("Cancel",
			  new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {}
			}).setPositiveButton("OK",
			  new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton){
				  // nformat 7 marks the user format. m_modifuserformat makes onPause save it.
				  esuser = true;
                  nformat = 7;
				  metext = input1.getText().toString();
				  leeformatouser(); tomaformato();
				  m_modifuserformat=true; 
				  myview.invalidate();}
				});
			AlertDialog dialog = builder.show();
			dialog.getWindow().setLayout((int)xmax, (int)ymax);
		}

       
//----------------------------------------------------------

  //=================================
  @Override
  public boolean onTouchEvent(MotionEvent event) 
   {
	if(event.getAction() ==MotionEvent.ACTION_DOWN)
	 {
	  float x = event.getX();
	  float y = event.getY();
	  mexiste = 0;  // dialog de solucionado
	  msolucion = false;
	  // A touch during the search only stops it; the menu stays closed.
	  if(estask) {mcorre=false; return true;}
	  // The menu zone is the top-right 1/16 of width and height, marked by ponemenu's dots. At
	  // 1080 px wide that means x above 1012.5.
	  if(inicia==1 && x>xmax-xmax/16 && y<ymax/16) mymenustart0();
	 }
    return true;	
}
/**************************************************** 
 * Pasar a car los datos del formato
 *****************************************************/

 public void copiacar()
  {
  for(int i=0;i<fymax;i++)
   {
   car[i].setLength(0); car[i].append(ca[i]);
   }
  }
 
// ===========================================================
//----------------      Solucion  tarea main  --------------- 
// ===========================================================
/*------------------------------------------------------------- 
algoritmo: 
Se  rellena el crucigrama con palabras al azar. Para cada palabra que se cae,  
se busca otro par de palabras en dirección ortogonal de forma que encajen, 
de esta manera al añadir la nueva palabra aseguramos que también la anterior 
encaja. Si por un número crítico de iteraciones (errorh > 4 ó errorv > 3), 
al ir añadiendo palabras nos quedamos sin poder encajar más, entonces se retrocede 
unas palabras (hmenos, vmenos) bajando un poco más el nivel para permitir que se 
combine (el error) en vertical con horizontal y viceversa. Tb cuando hay una jugada
cerrada sin solución, lógicamente no hay palabra que encaje y se retrocede
unas para poder continuar la combinación de jugadas con más error.
--------------------------------------------------------------*/
 
 public void OnGoReal(){
 // Runs on the Task thread and does nothing unless started from the menu, which sets m_ini to 1.
 // Each round fills one row and one column. It ends when px and py both reach the grid size, a
 // touch clears mcorre, or 400 rounds pass.
 if(m_ini==0) return;
 m_ini=5;
 ponesphv();  // llena spv y sph para valor inicial de longitud
 px=0;py=0;phy=0;pvy=0;pxmax=0;pymax=0;
 loophi=0;loopvi=0;looph=0;sigh=0;sigv=0;
 mcorre=true;
 while((px < fxmax || py < fymax) && mcorre)
      {
	   looph++;
	   if(ponehr()!=0) ponevr();
       if(looph>400)break;
	   if(mtraza)myview.postInvalidate();// Refresca el dibujado
      }
  estask=false;
  // msolucion is also set when the 400-round limit stops the loop. onDraw labels the grid solved
  // only when looph is below 400.
  if(mcorre)msolucion = true;
  myview.postInvalidate();
}
    
  // =====================================
  // Pone horizontal
  //===================== 
public int ponehr()
 {
  // Places words in every run of row py, left to right, then advances py and phy. Returns 0 when a
  // run found no fitting word, after backtracking with hmenos, so OnGoReal skips ponevr this
  // round. Returns 1 when the row is done.
  phx=0; 
  String a_sbuff = ""; 
  int ande=0,ee=0,hce=0; 
  boolean bwhile=true,lstop=true,b_lleno=false;
  while(bwhile)
  {
   lstop=true; //busca la siguiente palabra en la fila horizontal
   b_lleno=false; hce=0;     // busca horizontal
    while(lstop)
    {
     if(lwx[phy][phx]<=3) break;  //salta las pequeñas
     // This offset becomes the word's position in ss. The next offset is kept so a later visit to
     // the same run tries the following word instead of repeating this one.
     sspos[lwx[phy][phx]] = sph[phy][phx];//posición de la palabra
     sph[phy][phx] +=lwx[phy][phx]+1;// para la próxima vez que vuelva a entrar en este punto
     // Offsets step by len+1 because each word in ss[len] is followed by one space. For len 5 they
     // go 0, 6, 12 and wrap to 0 at lw*6.
     if(sph[phy][phx]>=lw[lwx[phy][phx]]*(lwx[phy][phx]+1)) sph[phy][phx]=0;
     a_sbuff = sssaca(lwx[phy][phx]); // coge la siguiente palabra
     // While px is 0 no column has been filled, so there are no letters to match and the first
     // candidate is taken unchecked.
     if(px!=0)  // la primera palabra se acepta tal cual
      {
       ee = lwx[phy][phx]+ande;
       b_lleno=true; // hueco ya lleno de letras
       // b_lleno ends true only when every cell of the run already holds a letter from vertical
       // words. Such a run is kept as it is and nothing is written.
       for(int i = ande;i<ee;i++){if(ca[py].charAt(i) ==' '){b_lleno=false;break;}}
       if(b_lleno==false)
       {
    	// Only columns left of px hold vertical letters, so the comparison stops at px. A run from
    	// column 2 of length 5 with px=4 checks columns 2 and 3; checkh covers the rest.
    	if(ee > px) ee=px;
    	lstop=false;
    	for(int i = ande;i<ee;i++) //comprueba que encaja con las letras ya puestas
        {
         if(ca[py].charAt(i) !=  a_sbuff.charAt((i-ande)) && ca[py].charAt(i) != ' ') 
           {
           lstop=true;   // para algun caracter encaja pero para otro no. NO ENCAJA
           break;
           }
        }
       if(!lstop && checkh(a_sbuff,ande)==0) lstop=true;  // check en lineas vertical
       if(!lstop) break; // encaja
       // Each candidate is also tried reversed, so one dictionary entry can fill a slot in either
       // direction.
       a_sbuff = reverse(a_sbuff).toString(); //a ver si es al reves la palabra
       lstop=false;
       for(int i = ande;i<ee;i++)
        {
         if(ca[py].charAt(i) != a_sbuff.charAt((i-ande)) && ca[py].charAt(i) != ' ') 
            {
             lstop=true;
             break;
            }
        }
       if(!lstop && checkh(a_sbuff,ande)==0) lstop=true;  // check en lineas vertical
       if(!lstop) break; // encaja al reves
       hce++; // seguimos buscando palabras en fila horizontal
       // Failure comes after more than lw[len] candidates, about one pass over all words of that
       // length. The start offset is then randomised again.
       if(hce > lw[lwx[phy][phx]])// termina con un error
        {
    	loophi++; flerr++;
    	sph[phy][phx]=(int)(rand()*lw[lwx[phy][phx]]/RAND_MAX+1)*(lwx[phy][phx]+1);
    	errorh[phy][phx]++; serrorh[phy][phx]++;
    	// Above 4 failures at the same run, the counter restarts and hmenos(100) clears the whole
    	// grid. Otherwise the step back grows with each repeated failure.
    	if(errorh[phy][phx]> 4)
    	 {errorh[phy][phx] = 0;
    	  hmenos(100);sigh++; //vuelve al principio
    	 }
    	else 
    	 {hmenos(errorh[phy][phx]);//retrocede segun los errores
    	 }	
    	return 0; 
      }
     continue; // vuelta a buscar palabras
    }
   }
     lstop=false;
     break;
   }
  if(lstop && lwx[phy][phx]>3 )return 0;
   
  if(lwx[phy][phx] > 3 && b_lleno == false ) // la palabra fue guardada en el mapa definitivamente
    {
     for(int j = 0;j<lwx[phy][phx];j++) {ca[py].setCharAt((j+ande),a_sbuff.charAt(j));}
    }
    ande +=lwx[phy][phx]+1;  // para puntero global horizontal
    if(ande >= fxmax)bwhile=false; // termina al llegar a posic final fila horizontal    
    phx++;
  }
    //------------------sigue buscando palabras --------------
    py=py+1;phy++;
    // car is the copy drawn on screen. It is refreshed only when the search reaches a new furthest
    // row, so the display shows the best progress, not each backtrack.
    if(py>pymax) {pymax=py; mw=fymax; copiacar();}
    return 1; // seguir buscando palabras
  }
 //=======================  Coge palabras del diccionario --------------- 
 
 String sssaca(int len)
 {
  int j,l2;
  // Returns the word of length len at offset sspos[len], wrapping the offset to 0 once it reaches
  // lw*(len+1). With no words of that length it returns "*****".
  if(lw[len] ==0) return "*****";
  
  if(sspos[len]<(lw[len]*(len+1)))
       {j=sspos[len]; l2=len;}
  else  
       {j=0;sspos[len]=0;l2=len;}
  return ss[l2].substring(j, j+l2);
 }
//*--------- Pasa formato inicial *---------------
 public void tomaformato()
 {
  // Both the working grid and the displayed copy restart from the blank format.
  for(int i=0;i<fymax;i++) {ca[i].setLength(0); car[i].setLength(0);
                            ca[i].append(caf[i].toString());
                            car[i].append(caf[i].toString());
 }}
// *--------- Busca líneas verticales *---------------------- 
 public int checkh(String a_sbuff,int mp)
            {
               // Checks that every column of the candidate row word, from max(px, mp) to its end,
               // still has some vertical word. That word must fit the letters above row py and the
               // candidate's letter at py. Returns 1 if all columns do, else 0. The vertical words
               // are only shown to exist, never written. sspos is reused here, but ponehr has
               // already fetched its word.
               int ab   = a_sbuff.length()+mp; // posic final text+desplaza a partir mp
               int mpx2 = px>mp?px: mp;        // mp desplaza el inicio
               int mpy,mpy2,ande,ae,j;
               boolean noencaja;
               String palabra;
  
              for(int i=mpx2;i<ab; i++)  // va columna a columna a testear
               {
                // Finds the vertical run through row py: up to the cell below the nearest '*' (or
                // row 0), down to the next '*' or fymax. With '*' at rows 1 and 7 and py=4 this
                // gives rows 2 to 6, length 5.
                mpy = py;
                try{                       
                    while(mpy>0 && ca[mpy].charAt(i)!='*') mpy--;// mirar hacia arriba
                    }
                catch (Exception e){return 0;}
                if(ca[mpy].charAt(i)=='*')mpy++;  // encontrada
                
                mpy2 = py;                                     
                while(mpy2<fymax && ca[mpy2].charAt(i)!='*')mpy2++;  // mirar hacia abajo
                ae=mpy2-mpy;// longitud palabra encontrada
                // Runs of 3 or fewer cells have no dictionary words and are not checked.
                if(ae>3)                                     // posicion inicial aleatoria
	             {
	              // Starts at a random word from 1 to lw[ae], so repeated checks do not always try
	              // the same candidates first.
	              j = (int)(rand()*lw[ae]/RAND_MAX+1);
	              ande = j*(ae+1);
	              noencaja = true; // buclea hasta que encuentra una palabra que encaje
	              j=0;
	           while(noencaja)
                 {
	              j++;
	              sspos[ae] = ande;
                  ande += ae+1;
                  if(ande>lw[ae]*(ae+1))  ande = 0;
                  palabra = sssaca(ae);//coge una palabra de long=ae
                  if(j>lw[ae]) return 0;
                 
                  noencaja= false;//comprueba si encaja en la vertical
                  // Rows mpy to py-1 are already set; a blank cell matches any letter.
                  for(int i2=mpy;i2<py;i2++) //hacia arriba
                    {
                     if(ca[i2].charAt(i) != palabra.charAt((i2-mpy)) && ca[i2].charAt(i)!=' ') 
                      {
                       noencaja = true;
                       break;
                      }
                    }
                  // The vertical word's letter at row py must equal the candidate's letter in
                  // column i.
                  if(palabra.charAt(py-mpy)!= a_sbuff.charAt(i-mp)) noencaja=true;//no coincide la letra con la horizontal
                  if(noencaja)
                  {
                   palabra = reverse(palabra).toString(); // al reves
                   noencaja= false;  // comprueba si esta en la vertical
                  for(int i2=mpy;i2<py;i2++) //hacia arriba
                    {
                     if(ca[i2].charAt(i) != palabra.charAt((i2-mpy)) && ca[i2].charAt(i)!=' ') 
                      {
                       noencaja = true;
                       break;
                      }
                    }
                  
                  if(palabra.charAt(py-mpy) != a_sbuff.charAt(i-mp)) noencaja=true;//no coincide la letra con la horizontal
                  } //fin de palabra al reves
                 } //...................hay palabra while
	              
	              if(noencaja) return 0; // No hay palabra por vertical que encaje
	          } // hay palabra de longit vertical>3
         } 
       return 1;  // encaja
  }
 // ==============================================================
    public int checkv(String a_sbuff,int mp)
    {
       // Mirror of checkh for a column candidate. For each of its rows from max(py, mp) on, some
       // horizontal word must fit the letters left of px and the candidate's letter at px.
       int ab   = a_sbuff.length()+mp; // posic final text+desplaza a partir mp
       int mpy2 = py>mp?py: mp;        // mp desplaza el inicio
       int mpx,mpx2,ande,ae,j;
       boolean noencaja;
       String palabra;
  
       for(int i=mpy2;i<ab; i++)  // va fila por fila a testear
       {
        mpx=px; 
        while(mpx>0 && ca[i].charAt(mpx)!='*')mpx--;
        if(ca[i].charAt(mpx)=='*')mpx++;
        mpx2 = px;
        while(mpx2<fxmax && ca[i].charAt(mpx2)!='*')mpx2++;
        ae=mpx2-mpx; // ae=longitud palabra encontrada
        if(ae>3)
	            {// posicion inicial aleatoria
	             j = (int)(rand()*lw[ae]/RAND_MAX+1);
	             ande = j*(ae+1); // posicion en ss[ae]
	             noencaja = true;   // lee hasta que encuentra una palabra que encaja
	             j=0;
	           while(noencaja)
                 {
	              j++;
	              sspos[ae] = ande; // muy importante
                  ande += ae+1;
                  if(ande>lw[ae]*(ae+1))  ande = 0;
                  palabra = sssaca(ae);//coge una palabra de long=ae
                  if(j>lw[ae]) return 0;
                 
                  noencaja= false;//comprueba si encaja en la horizontal
                  for(int i2=mpx;i2<px;i2++) //hacia la izquierda
                    {
                     if(ca[i].charAt(i2) != palabra.charAt((i2-mpx)) && ca[i].charAt(i2)!=' ') 
                      {
                       noencaja = true;
                       break;
                      }
                    }
                  if(palabra.charAt(px-mpx)!= a_sbuff.charAt(i-mp)) noencaja=true;//no coincide la letra con la vertical
                  if(noencaja)
                  {
                   palabra = reverse(palabra).toString(); // al reves
                   noencaja= false;  // comprueba si esta en la horizontal
                  for(int i2=mpx;i2<px;i2++) //hacia la izquierda
                    {
                     if(ca[i].charAt(i2) != palabra.charAt((i2-mpx)) && ca[i].charAt(i2)!=' ') 
                      {
                       noencaja = true;
                       break;
                      }
                    }
                  
                  if(palabra.charAt(px-mpx) != a_sbuff.charAt(i-mp)) noencaja=true;//no coincide la letra con la vertical
                 } //...................fin de palabra al reves
                } //...................hay palabra
	              
	           if(noencaja) return 0; // No hay palabra por horizontal que encaje
	           } // hay palabra de longit horizontal>3
     }   // Prueba otra palabra perpendicular encaja
        return 1;  // encaja
  }

 //=======================  Reverse string -------
   
 public StringBuilder reverse(String mstr)
   {
    int i,k;
    StringBuilder bf = new StringBuilder(); 

    k = mstr.length();
    bf.append(mstr);
    
    for(i=0;i<k;i++)
    	{
    	 bf.setCharAt(i,mstr.charAt(k-1-i));
    	 }
       
    return bf;
    }

//===============================
   
  public int rand()
  {
  // Yields 0 to 32766, always below RAND_MAX, so the random word index never exceeds lw.
  return (int)(Math.random()*RAND_MAX);   
  }

//===============================
    
  //******** ponesphv **************
  public void ponesphv()
  {
    // Records for every row and column the length of each run between '*' cells, plus a random
    // start offset into ss for runs over 3 letters. The run index counts the '*' seen, so two
    // adjacent '*' give a zero-length entry. With 15 slots, a row or column holds at most 14 '*'.
    int len , lostart,j;
    for(int i=0; i< fymax;i++)
   	 {// datos fila i 
      len = 0;  //length word
      lostart=0;//word index
      for(j=0;j< fxmax;j++)
        {
  	     if(caf[i].charAt(j) == '*')//end of word
  	      {
  		   // j = rand()*lw/RAND_MAX+1 falls from 1 to lw[len], and the offset is j*(len+1). With
  		   // lw=100 and len=5 that gives 6 to 600; sssaca wraps 600 to 0.
  		   if(len> 3) sph[i][lostart] = (int)(rand()*lw[len]/RAND_MAX + 1 )*(len+1);
  		   lwx[i][lostart] = len;
  		   lostart++;
  		   len=0;
  	      }
  	     else {len++;}
        }//scan every char
       // The run after the last '*' ends at the row's end and is stored here.
       if(len>3) sph[i][lostart]= 
    	               (int)(rand()*lw[len]/RAND_MAX + 1)*(len+1);
       lwx[i][lostart] = len;
   	 }
             
   	for(int i=0; i< fxmax;i++)
   	{ // datos columna i
   	  len = 0;lostart=0;
   	  for(j=0;j<fymax;j++)  
         {  
  	     if(caf[j].charAt(i) == '*') //end word
  	       {  
  		    if(len>3) spv[i][lostart]= 
  		                  (int)(rand()*lw[len]/RAND_MAX + 1 )*(len+1);
  		    lwy[i][lostart] = len;
  		    lostart++;len=0;
  	      }
  	    else {len++;}
        }
       if(len>3) spv[i][lostart]= 
               (int)(rand()*lw[len]/RAND_MAX + 1)*(len+1);
       lwy[i][lostart] = len;
   	}
       //-----borra los errorres h[i] y v[j]-----
       for(int i=0;i<fymax;i++){
    	   for(int k=0;k<15;k++){errorh[i][k]=0;errorv[i][k]=0;
    	                         serrorh[i][k]=0;serrorv[i][k]=0;}
             }
 }    

    
// *------ Pone en vertical ------------------------------
public  int ponevr()
  {
  // Places words in every run of column px, top to bottom, then advances px and pvy. Returns 0
  // after a failure already backtracked with vmenos, or when a run reaches past the built rows.
  // Returns 1 when the column is done.
  pvx=0;
  String a_sbuff = ""; 
  int ande=0,ee=0,vce=0; 
  boolean bwhile=true,lstop=true,b_lleno=false;
  while(bwhile)
  {
   lstop=true;
   b_lleno=false; vce=0;
   while(lstop)
    {
     if(lwy[pvy][pvx]<=3)break;  //salta las pequeñas
     sspos[lwy[pvy][pvx]] = spv[pvy][pvx];
     spv[pvy][pvx]=spv[pvy][pvx]+lwy[pvy][pvx]+1;// para la próxima vez que vuelva a entrar en este punto
     if(spv[pvy][pvx]>=lw[lwy[pvy][pvx]]*(lwy[pvy][pvx]+1)) spv[pvy][pvx]=0;

     a_sbuff = sssaca(lwy[pvy][pvx]);
     if(py==0) break; // la primera fila se acepta tal cual
     ee = lwy[pvy][pvx]+ande;
     boolean lleno=true; // hueco ya lleno de letras
     try{
         // A row past the built rows makes charAt throw. The column is then rejected with no error
         // counted.
         for(int i = ande;i<ee;i++){if(ca[i].charAt(px) ==' '){lleno=false;break;}}
        }
     catch(Exception e){return 0;} // fila fuera del crucigrama
     if(lleno==false)
       {
    	// Only rows above py hold horizontal letters, so only those are compared. A run from row 2
    	// of length 5 with py=4 compares rows 2 and 3.
    	if(ee > py) ee=py;
    	lstop=false;
    	for(int i = ande;i<ee;i++)
        {
         if(ca[i].charAt(px) !=  a_sbuff.charAt((i-ande)) && ca[i].charAt(px) != ' ') 
           {
            lstop=true;
            break;
            }
        }
       if(!lstop && checkv(a_sbuff,ande)==0) lstop=true;
       if(lstop)
        {
         a_sbuff = reverse(a_sbuff).toString();
         lstop=false;
         for(int i = ande;i<ee;i++)
           {
            if(ca[i].charAt(px) != a_sbuff.charAt((i-ande)) && ca[i].charAt(px) != ' ') 
               {
                lstop=true;
                break;
               }
           }
         if(!lstop && checkv(a_sbuff,ande)==0) lstop=true;
         if(lstop)
          {
           vce++;
           if(vce > lw[lwy[pvy][pvx]])
            {
    	    loopvi++; flerr++;
    	    spv[pvy][pvx]=(int)(rand()*lw[lwy[pvy][pvx]]/RAND_MAX+1)*(lwy[pvy][pvx]+1);
    	    errorv[pvy][pvx]++;serrorv[pvy][pvx]++;
    	    // Above 3 failures at this run, the counter restarts and vmenos(100) clears the whole
    	    // grid. Otherwise the search steps back as many places as failures so far.
    	    if(errorv[pvy][pvx]> 3) 
    	     {errorv[pvy][pvx] = 0;vmenos(100);sigv++;}
    	    else  vmenos(errorv[pvy][pvx]);
    	    return 0; 
            }
           b_lleno=lleno;
           continue;
          }
        }
       }  // termina vce o palabra en columna
     b_lleno=lleno;
     break;
   }
   
  if(lwy[pvy][pvx] > 3 && b_lleno == false ) 
    {
     for(int j = 0;j<lwy[pvy][pvx];j++) ca[j+ande].setCharAt(px,a_sbuff.charAt(j));
    }
    ande +=lwy[pvy][pvx]+1; 
    if(ande >= fymax)bwhile=false;  
    pvx++;
  }
    px=px+1;pvy++;
    if(px>pxmax) {pxmax=px; mw=fxmax; copiacar();}   
    return 1;
  }
    

public void hmenos(int n)
{
 // Steps back n rows and n columns together. Any index below 1 restarts the whole search at 0 and
 // clears errorh and errorv, while serrorh and serrorv keep their totals. n=100 always lands here,
 // since no grid has more than 20 rows.
 px=px-n; py=py-n;phy=phy-n;pvy=pvy-n;
 if(px<1 ||py<1 || phy <1 || pvy<1){px=0; py=0;phy=0;pvy=0;
 for(int i=0;i<fymax;i++){for(int k=0;k<15;k++){errorh[i][k]=0;errorv[i][k]=0;}}
 }
 limpiacaxy();
}

public void vmenos(int n)
{
 // Rows step back one more than columns because ponehr has already advanced py this round before
 // ponevr fails, so rows run one ahead. For example px=4, py=5, n=1 gives px=3, py=3, level again.
 py=py-n-1;phy=phy-n-1; px=px-n; pvy=pvy-n;
 if(py<1 ||phy<1 || px<1 || pvy<1){py=0; px=0;phy=0;pvy=0;
 for(int i=0;i<fymax;i++){for(int k=0;k<15;k++){errorh[i][k]=0;errorv[i][k]=0;}}
 }
 limpiacaxy();
}

public void limpiacaxy()
{
 // Restores from caf only the block from row py and column px on. Letters in columns left of px
 // and rows above py stay, as they belong to words still counted as placed.
 for(int i=py;i<fymax;i++)
  {
    for(int j=px;j<fxmax;j++){ca[i].setCharAt(j,caf[i].charAt(j));}
  }
}
  //  pruebaformato sencillo
  
    public void pruebaformato55()
     {
      fxmax=6;fymax=6;
      for(int i=0;i<fymax;i++){caf[i].setLength(0);caf[i].append("      ");}
      caf[0].setLength(0);caf[0].append("     *");
      caf[5].setLength(0);caf[5].append("     *");
     
     }
  
 //======================================
    

 @Override 
 public void onResume() 
    { 
     // The wake lock keeps the screen bright, with a 600000 ms (10 minute) timeout.
     super.onResume(); 
     /* Get a wake lock to keep the screen on */
     this.mWakeLock.acquire(600000L);
    }

 @Override 
 public void onPause()
    {
     // Added words and an edited or opened user format are saved only here.
     super.onPause(); 
     /* Release the wake lock */
     this.mWakeLock.release();
      if(m_modif)saveFile(this.getApplicationContext(),m_sbufft,"filen.cuc");
      if(m_modifuserformat)saveFile(this.getApplicationContext(),metext,"userformat.txt");
    }
 //****************************************************
 
 // Thread main para el crucigrama y la solución
 public void empieza()
 {
   // estask makes touches abort and onDraw show the searching label. The format is reloaded so
   // each run starts from a blank grid.
   estask = true;
   msolucion=false;
  if (esuser) {leeformatouser();}
  else leeformato();
  tomaformato();
  looph=0;
  myview.invalidate();
  Thread thread=new Thread(new Task());
  thread.start();
 }
 
 //=============================== 
 class Task implements Runnable {
  public void run() {
   try { Thread.sleep(200);} catch (InterruptedException e ) {} 
   OnGoReal();  // Solución
  }
 }
 
// ============================= tarea ------------------------------------
  // Thread inicia a leer diccionario y formato
	 class Task2 implements Runnable 
	 {      
		 public void run() 
		   {                    
		    try{Thread.sleep(200);} catch (InterruptedException e ) {} 
		    // A saved dictionary with added words takes priority over the raw resource. readFile
		    // toasts when storage is missing, which this thread can't, so it is asked only when mounted.
		    if(isExternalStorageAvailable()) m_sbufft=readFile(AndrGenCruci.this.getApplicationContext(),"filen.cuc");
		    if(m_sbufft==null) m_sbufft=readRawTextFile(AndrGenCruci.this.getApplicationContext(),R.raw.filen);
		    // Rows must exist before inicia0, leeformato and tomaformato use them.
		    caf[0] =  new  StringBuilder();car[0] =  new  StringBuilder(); ca[0] =  new  StringBuilder();
		    caf[1] =  new  StringBuilder();car[1] =  new  StringBuilder(); ca[1] =  new  StringBuilder();
		    caf[2] =  new  StringBuilder();car[2] =  new  StringBuilder(); ca[2] =  new  StringBuilder();
		    caf[3] =  new  StringBuilder();car[3] =  new  StringBuilder(); ca[3] =  new  StringBuilder();
		    caf[4] =  new  StringBuilder();car[4] =  new  StringBuilder(); ca[4] =  new  StringBuilder();
		    caf[5] =  new  StringBuilder();car[5] =  new  StringBuilder(); ca[5] =  new  StringBuilder();
		    caf[6] =  new  StringBuilder();car[6] =  new  StringBuilder(); ca[6] =  new  StringBuilder();
		    caf[7] =  new  StringBuilder();car[7] =  new  StringBuilder(); ca[7] =  new  StringBuilder();
		    caf[8] =  new  StringBuilder();car[8] =  new  StringBuilder(); ca[8] =  new  StringBuilder();
		    caf[9] =  new  StringBuilder();car[9] =  new  StringBuilder(); ca[9] =  new  StringBuilder();
		    caf[10] = new  StringBuilder();car[10] = new  StringBuilder(); ca[10] = new  StringBuilder();
		    caf[11] = new  StringBuilder();car[11] = new  StringBuilder(); ca[11] = new  StringBuilder();
		    caf[12] = new  StringBuilder();car[12] = new  StringBuilder(); ca[12] = new  StringBuilder();
		    caf[13] = new  StringBuilder();car[13] = new  StringBuilder(); ca[13] = new  StringBuilder();
		    caf[14] = new  StringBuilder();car[14] = new  StringBuilder(); ca[14] = new  StringBuilder();
		    caf[15] = new  StringBuilder();car[15] = new  StringBuilder(); ca[15] = new  StringBuilder();
		    caf[16] = new  StringBuilder();car[16] = new  StringBuilder(); ca[16] = new  StringBuilder();
		    caf[17] = new  StringBuilder();car[17] = new  StringBuilder(); ca[17] = new  StringBuilder();
		    caf[18] = new  StringBuilder();car[18] = new  StringBuilder(); ca[18] = new  StringBuilder();
		    caf[19] = new  StringBuilder();car[19] = new  StringBuilder(); ca[19] = new  StringBuilder();
		    
		    inicia0();
		    if(m_sbufft!=null) Pone_long();
		    mss="";
		    // prepara el formato
 		    myformat = R.raw.formato5por500; nformat = 1;
		    leeformato();tomaformato(); 
		    // Read after myformat is set, because the fallback user format is the default built-in
		    // one.
		    if(isExternalStorageAvailable()) metext=readFile(AndrGenCruci.this.getApplicationContext(),"userformat.txt");
		    if(metext ==null) metext = readRawFormatmetext(AndrGenCruci.this.getApplicationContext(),myformat);
		    inicia=1;  
		    myview.postInvalidate(); // Refresca el dibujado
			}
	 }  // ------- fin tarea -------------------------------------------
	 
 //===========================================================
 //-----------------  Dibuja en canvas ------------------------  
   public class AndrGenCruciview extends View 
   {   // drawText dibuja alineado izqueirda
  	 
	Paint paint,paintmenu,paintf,paintr;
	RectF rectf;
    
	public  AndrGenCruciview (Context context) 
    {
	  super(context); 
	  paint = new Paint();
	  paint.setColor(Color.YELLOW); 
	  paint.setTextSize(16*escalax);	//16
	  paint.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.NORMAL));
	 
	  paintmenu = new Paint();
	  paintmenu.setColor(Color.rgb(250, 250, 250));
	  paintmenu.setStyle(Paint.Style.FILL_AND_STROKE);
	  paintmenu.setStrokeWidth(8*escalax); // grosor lineas y caracteres
	 
	  paintf = new Paint();
	  paintf.setColor(Color.GRAY);
	  paintf.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	  paintr = new Paint();
	  paintr.setColor(Color.YELLOW);
	  paintr.setStyle(Paint.Style.STROKE);

	  rectf = new RectF();     
	 }
    
      //=================================================
      @Override
      protected void onDraw(Canvas canvas) {
      String mss;
      canvas.drawColor(Color.BLACK);

       if(inicia==0){
              float mex=paint.measureText(mversion);
    		  canvas.drawText(mversion,(xmax -mex)/2,ymax/2 -100*escalay,paint);
    		  // The shared paint is enlarged for the title and set back to 16 before returning.
    		  paint.setTextSize(32*escalax);
    		  mex=paint.measureText(getString(R.string.app_name));
    		  canvas.drawText(getString(R.string.app_name),(xmax -mex)/2,ymax/2 -200*escalay,paint);
    		  // With mactual at half of mtotal, the bar is 100 of its 200 units.
    		  float lmenu=mactual*200.f/mtotal*escalax;
    		  canvas.drawRect(xmax/2-100*escalax,ymax/2+90*escalay,xmax/2+100*escalax,ymax/2+110*escalay,paintr);
    		  canvas.drawRect(xmax/2-100*escalax,ymax/2+90*escalay,xmax/2-100*escalax+lmenu,ymax/2+110*escalay,paint); 
    		  paint.setTextSize(16*escalax);
    		  return;
    		  }

      /*  dibuja crucigrama   ------------------ */
      
      for(int i=0; i< fymax;i++){   // dibuja crucigrama
          	  for(int j=0;j< fxmax;j++)
          	    {
          	    // Cells are 24 units from origin (195, 98). y also scales by escalax, so cells
          	    // stay square.
          	    if(caf[i].charAt(j)=='*')
          	    {rectf.left= 195F*escalax+24F*escalax*j;rectf.right=rectf.left+24F*escalax;
          		 rectf.top=98F*escalax+24F*escalax*i;rectf.bottom=rectf.top+24F*escalax;
          		   canvas.drawRect(rectf,paintf);
          	    }
          	    else
          	    	{
          	    	try{  mss=String.valueOf(car[i].charAt(j));
          	    	      canvas.drawText(mss,200F*escalax+24F*escalax*j,112F*escalax+24F*escalax*i,paint);    	    	
          	    		} catch(Exception e){e.printStackTrace();}
          	            }
          	    }
          	  }
          
          
          for(int i=0; i< fymax+1;i++){            //pone líneas formato
          	    canvas.drawLine(195F*escalax,98F*escalax+24F*escalax*i,
          	               195F*escalax+ 24*escalax*fxmax,98F*escalax+24*escalax*i,paint);
     	        if(i<fymax){
     	        	// Numbers 1 to 9 get a leading space so they line up with 10 and above.
     	        	if(i<9)
     	            canvas.drawText(" "+(i+1),174F*escalax,116F*escalax+24F*escalax*i,paint);
     	            else
     	            canvas.drawText(""+(i+1),174F*escalax,116F*escalax+24F*escalax*i,paint);
     	                        }
          	                }
          
          for(int i=0; i< fxmax+1;i++)
          	    {
          		canvas.drawLine(195F*escalax+24F*escalax*i,98F*escalax,
          	               195F*escalax+24F*escalax*i,98F*escalax+24*escalax*fymax,paint);
          		if(i<fxmax) canvas.drawText(" "+(i+1),192F*escalax+24F*escalax*i,92F*escalax,paint);  // pone 1 2 3 4 5
      	        } 
        
      
          mss=looph+" iteraciones";     
 
         if(estask)mss+="  buscando solucion...";
         else if(msolucion && looph<400)mss+="  Solucionado" ;
         canvas.drawText(mss,40F*escalax,ymax/2,paint);
         if(mexiste==1) canvas.drawText("La palabra "+mpal+" esta en el diccionario",40F*escalax,ymax-40F*escalax,paint);
     
         mss="Formato : "+fxmax+"x"+fymax;                  // donde se pinta el formato
         canvas.drawText(mss,40F*escalax,ymax-200F*escalax,paint);
   
         ponemenu(canvas);
         }
  
   
    //----------------------
    
      public void ponemenu(Canvas canvas)   // dibuja menu
      {
      float escala = ymax/64; 
      for(int i=0;i<3;i++)
       {
      	canvas.drawPoint(xmax-(xmax/32),xmax/64+escala*i,paintmenu);
       }
      }

    //=================================================
      public void saca(Canvas canvas,int ipx,int ipy) 
     {
      int j;
      j=(int)(paint.measureText("a"));  //caracter monoespaciado
      // At 1080 px wide with 10 px characters, (1080-40)/10 = 104, rounded down to 100.
      j=(int)((xmax-40)/j)/5*5;	//numero de caracteres que caben, multiplo de 5
      mss+=ss[ipx].substring(0, j); 
      canvas.drawText(ss[ipx].substring(0, j),40F,ipy,paint); 
	 }
    }    
   //-------------------------------------------------------------
    
   public void mydialogabrir()
	{         
	  int n;
      listafiles(this.getApplicationContext());
      n=fitem.size();
      if (n<=0) {
      Toast.makeText(getApplicationContext(),"No hay formatos guardados",Toast.LENGTH_LONG).show(); 
	   return;
       }
      
      CharSequence[] il = new CharSequence[n];
      for(int i=0; i<n;i++){il[i]=fitem.get(i);}
	    
	 
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle("Nombre del formato");
	  builder.setItems(il,new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
         String formato = fitem.get(which);
	     formato = readFile(getApplicationContext(),formato);
	     if(formato!=null)
	      {	
           metext = formato;
           // The opened format becomes the user format and is saved as userformat.txt on pause.
           esuser = true; nformat = 7;          
           leeformatouser(); tomaformato();
           m_modifuserformat=true; 
           myview.invalidate(); 
	      }	     
	         
	   }
	  });
	  AlertDialog alert = builder.create();
	  // Display the alert dialog
	  alert.show();

   }
  public void mydialogguardar()
   {
	 if(metext!=null)
      {  
  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle("Nombre del formato");
	 
	  final EditText input = new EditText(this);
	  builder.setView(input);
	         
	   builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {             
	  	 public void onClick(DialogInterface dialog,int which) 
	  	  {
	  	  // ".txt" is added so listafiles lists the file.
	  	  String fn=input.getText().toString()+".txt";
	  	  saveFile(AndrGenCruci.this.getApplicationContext(),metext,fn);
	  	  }
	  	  });
   	  //----------------------------------
	   builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {             
	  	 public void onClick(DialogInterface dialog,int which) {}	});
  	  
	   builder.show();
      }
	} 
  
  // lista los formatos guardados (.txt)
    public void listafiles(Context ctx) 
    {
	   File dir;
       if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Toast.makeText(ctx, "Storage not available or read only", Toast.LENGTH_LONG).show();
            fitem=new ArrayList<String>(); return;
        } 
       dir=getExternalFilesDir(null);
   	   File[] files = dir.listFiles(); 
 	
      if(fitem!=null)fitem.clear();
      fitem=new ArrayList<String>();
      String nmp ;
      for(int i=0;i<files.length;i++)
       {
 	    nmp = files[i].getName();
 	    // A name with no '.' is compared whole, since lastIndexOf returns -1.
 	    if (nmp.substring(nmp.lastIndexOf('.')+1).equals("txt"))
 	    { fitem.add(nmp); } 
 	   }  
    }
  
    // Method to save an object to a file

    public static boolean saveFile(Context ctx,String st,String v_name) {

         if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Toast.makeText(ctx, "Storage not available or read only", Toast.LENGTH_LONG).show();
            return false;
        }
        // The string is written with Java serialization, so the file is not plain text and must be
        // read back through readFile.
        File file = new File(ctx.getExternalFilesDir(null), v_name);
        ObjectOutputStream out=null;
        try
          {
       	   FileOutputStream fos = new FileOutputStream(file);
    	   out = new ObjectOutputStream(fos);
           out.writeObject(st);
           
          }
        catch (IOException e)
          {          
        	Toast.makeText(ctx,"Error writing "+file,Toast.LENGTH_LONG).show();
             return false;
          }
        catch(Exception e)
         {         
             Toast.makeText(ctx,"Failed to save file",Toast.LENGTH_LONG).show();
             return false;
         }
         finally {
           try {if(out!=null) out.close();} catch(IOException e) {}
           }
        return true;
    }

    public static String readFile(Context ctx,String fnm) {

        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Toast.makeText(ctx, "Storage not available or read only", Toast.LENGTH_LONG).show();
            return null;
        }
       String st=null;
       ObjectInputStream input=null;
       try
      {
       // Any error, a missing file included, returns null. Callers then load the raw resource
       // instead.
       File file = new File(ctx.getExternalFilesDir(null), fnm);
       FileInputStream fis = new FileInputStream(file);
       input = new ObjectInputStream(fis);
       st = input.readObject().toString();
       input.close(); 
      } catch(Exception e){st=null;}
       finally{
           try {if(input!=null) input.close();} catch(IOException e) {}}
       return st;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }  
}
