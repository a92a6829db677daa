package cz.jalrivik.vascak.school.r_preference;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class UtilityObrazky {  
  
  /**
   * Case-insensitive check; priponaObrazkuVse also accepts .gif. A null name throws.
   */
  public static boolean priponaObrazku(final String soubor){
    boolean vysledek=true;  
    if (soubor.toLowerCase().endsWith(".jpg")) vysledek=true;
    else if (soubor.toLowerCase().endsWith(".jpeg")) vysledek=true;
    else if (soubor.toLowerCase().endsWith(".png")) vysledek=true;
    else vysledek=false;
    return vysledek;  	
  }
  
  public static boolean priponaObrazkuVse(final String soubor){
    boolean vysledek=true;  
    if (soubor.toLowerCase().endsWith(".jpg")) vysledek=true;
    else if (soubor.toLowerCase().endsWith(".jpeg")) vysledek=true;
    else if (soubor.toLowerCase().endsWith(".png")) vysledek=true;
    else if (soubor.toLowerCase().endsWith(".gif")) vysledek=true;
    else vysledek=false;
    return vysledek;  	
  }
  
  public static String dejPriponuObrazku(String soubor) {
    soubor=soubor.toLowerCase();	
    // Returns the lowercase extension without the dot. It returns "" when the last dot is missing
    // or at index 0 or 1, e.g. "a.png" gives "" but "ab.png" gives "png".
    return(soubor.lastIndexOf(".")>1) ? soubor.substring(soubor.lastIndexOf(".")+1) : "";
  }
  
  /**
   * Builds a free name in cesta by appending a number to soubor's base name. The number is the
   * highest numeric suffix among existing files with that prefix, plus one, or 1 if there are
   * none. E.g. with foto1.png and foto3.jpg present, a png "foto" gives cesta+"foto4.png". soubor
   * must start with cesta and contain a dot.
   */
  public static String dejNovyNazev(final String cesta, final String soubor){
    final ArrayList<String> alist = new ArrayList<String>(); // vytvorim seznam soubor bez pripony
    final ArrayList<Integer> alistcisla = new ArrayList<Integer>(); // vytvorim seznam vsech cisel napred novych souboru
    final File f = new File(cesta);
    File[] f_files = f.listFiles();
   
    final FileFilter fileFilter = new FileFilter() {
      public boolean accept(final File file) {
        return !file.isHidden() && !file.isDirectory();
      }
    };
    
    f_files = f.listFiles(fileFilter);
    Arrays.sort(f_files);
    
    final int pocet = f_files.length;
    final String nazevBezPripSoubor=soubor.substring(cesta.length(),soubor.lastIndexOf("."));
    for (int i=0; i<pocet; i++) {
      // A name without a dot has no extension and cannot clash with the new name.
      if (f_files[i].getName().lastIndexOf(".") < 0) continue;
      final String nazevBezPripSoubory=f_files[i].getName().substring(0, f_files[i].getName().lastIndexOf("."));
      if ( (nazevBezPripSoubory.length()>=nazevBezPripSoubor.length()) && (nazevBezPripSoubory.substring(0, nazevBezPripSoubor.length()).compareTo(nazevBezPripSoubor)==0) ) { //priznak nazvu u stejnych
        final String zbytek = nazevBezPripSoubory.substring(nazevBezPripSoubor.length()); //ber jenom zbytek za nazyvem
        if (zbytek.compareTo("")!=0) alist.add(zbytek); // nesmi byt stejne!!!         
      }
    }
	        
    String s; 
    if (alist.size()==0) { //neexistuji zadny, nastavim jenom jednicku   
	  s = new StringBuffer(cesta).append(nazevBezPripSoubor).append("1.").append(UtilityObrazky.dejPriponuObrazku(soubor)).toString(); 
    } else {
      for (int i=0; i<alist.size(); i++) { //transponuju prvni mnozinu na celociselnou mnozinu
        try{
          // Non-numeric suffixes such as "_old" are skipped.
          final int cislo = Integer.parseInt(alist.get(i)); 
          alistcisla.add(cislo);            
        } catch (NumberFormatException nfe) { //do mnoziny celych cisel ['0'-'9'] zadny znak 
           
        }
      }
      Collections.sort(alistcisla); //jsou rostouci     
      int dalsi = alistcisla.isEmpty() ? 1 : alistcisla.get(alistcisla.size()-1)+1; //zadne cislo - jednicka
      s = new StringBuffer(cesta).append(nazevBezPripSoubor).append(String.valueOf(dalsi)).append(".").append(UtilityObrazky.dejPriponuObrazku(soubor)).toString(); //na nejvetsi kladne cislo prvku pridej jednicku    	  
    }
    return s;
  } 
}
