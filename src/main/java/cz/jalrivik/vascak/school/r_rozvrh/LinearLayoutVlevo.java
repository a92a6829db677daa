package cz.jalrivik.vascak.school.r_rozvrh;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Utility;

import java.util.Calendar;
import java.util.TimeZone;

/*
 * LAYOUT OBSAHUJÍCÍ HLAVIČKY DNŮ NA LEVÉ STRANĚ
 */
public class LinearLayoutVlevo extends LinearLayout
{
    
    private R_SchoolDbAdapter mDbHelper;
    
    /**
     * Running total of the heights of the rows added; setVyska adds to it rather than replacing
     * it.
     */
    private int vyska = 0;       // CELKOVÁ VÝŠKA TABULKY
    private float sirkaMAX = 0;   // NEJVĚTŠÍ ŠÍŘKA TEXTU
    private float sirka = 0;      // ŠÍŘKA AKTUÁLNÍHO TEXTU
    private int SIRKA = 0;       // ŠÍŘKA BUNĚK

    private int POZNAMKY = 0;    // Výška prostoru pro poznámky

    // ----------------------------------------------------------------------------------------
    // ROZVRH PROMĚNNÉ
    // ----------------------------------------------------------------------------------------
    private String WHAT = getResources().getString(R.string.TimeTable);               // Nadpis rozvrhu
    /**
     * These are the defaults used to create a timetable when none exists, and they are kept when
     * the data query returns no row. The field initialisers run after super(context), so
     * getResources() is already usable for WHAT.
     */
    private String PAGE = "http://www.timetable.example";    // Web stránka
    private int COLOR_BG = Color.BLACK;             // Barva pozadí rozvrhu
    private int COLOR_FG = 0;                       // Barva textu rozvrhu
    private String IMAGE = "R.drawable.i48_ucitel_1";  // Ikonka rozvrhu
    private int FAVORITE = 0;                       // Je oblíbené?

    /*
     * =============================================================================================
     * LINEARLAYOUT VLEVO OBSAHUJÍCÍ DNY V TÝDNI & OBSAHUJÍCÍ POPSANÉ ŘÁDKY
     * =============================================================================================
     */
    public LinearLayoutVlevo(Context contexts, boolean nastaveni)
    {
        // nastaveni true keeps the current GlobalniData.EVEN_ODD; false recalculates it from the
        // current week.
        super(contexts);

        Nastaveni(contexts, nastaveni);
    } // Konec LinearLayoutVlevo()

    
    /*
     * =============================================================================================
     * NASTAVENÍ LINEARLAYOUTU
     * =============================================================================================
     */
    private void Nastaveni(Context c, boolean nastaveni)
    {
        // ----------------------------------------------------------------------------------------
        // NASTAVIT THIS LINEARLAYOUT
        // ----------------------------------------------------------------------------------------
        TextViewDen dny;
        TextViewDny bunkaDne;

        int i = 0;
        
        Calendar kalendar = Calendar.getInstance();
        kalendar.setTimeZone(TimeZone.getDefault());
 
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        int prvni_den = GlobalniData.first_day_of_week;
        prvni_den--;
        
        // Nastavit všechny dny na neaktivní
        for(i = 0; i < 7; i++)
        {
            // DNY is rebuilt from the day queries below; LinearLayoutTabulka reads DNY, so this
            // layout has to be built before the table.
            GlobalniData.DNY[i] = false;
        } // Konec For

        // ----------------------------------------------------------------------------------------
        // OTEVŘÍT DATA
        // ----------------------------------------------------------------------------------------
        mDbHelper = new R_SchoolDbAdapter(c);
        mDbHelper.open();

        // ----------------------------------------------------------------------------------------
        // ZJISTÍ SE, ZDA EXISTUJÍ UCHOVANÁ DATA
        // ----------------------------------------------------------------------------------------
        if(GlobalniData.VYBRANY_UCITEL < 1)
        {
            // Najít další existující rozvrh
            GlobalniData.VYBRANY_UCITEL = mDbHelper.dejDalsiRozvrh(Math.abs(GlobalniData.VYBRANY_UCITEL));
            
            // Neexistuje žádný záznam
            if(GlobalniData.VYBRANY_UCITEL == 0)
            {
                // A result of 0 means no timetable exists, so one is created and the selection,
                // week and type are set to 1.
                mDbHelper.vytvoritRozvrh(1, 1, 1, WHAT, PAGE, COLOR_BG, COLOR_FG, IMAGE, 1);
                GlobalniData.VYBRANY_UCITEL = 1;
                GlobalniData.EVEN_ODD = 1;
                GlobalniData.TYPE = 1;
            }
            else
            {
                Cursor cursorPrvni = mDbHelper.dejDataPrvnihoRozvrhu();
                cursorPrvni.moveToFirst();
         
                GlobalniData.EVEN_ODD = cursorPrvni.getInt(0);          // Uložit sudý/lichý týden do globálních proměnných
                GlobalniData.TYPE = cursorPrvni.getInt(1);               // Uložit type do globálních proměnných
                
                cursorPrvni.close();
            } // Konec If
        } // Konec If

        // Uložit číslo týdnů do globálních proměnných
        GlobalniData.TYDNY = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
        // TYDNY must be loaded before dejTyden uses it below.
        GlobalniData.POCET_TYDNU = mDbHelper.zjistitPocetTydnu(GlobalniData.VYBRANY_UCITEL);
        
        // ----------------------------------------------------------------------------------------
        // NAČÍST ZÁKLADNÍ INFORMACE O ROZVRHU
        // Je potřeba pro identifikace sudého a lichého týdne v aktuálním roce
        // ----------------------------------------------------------------------------------------
        if(nastaveni != true)
        {
            // Only when nastaveni is false is the week chosen from the current date; otherwise the
            // caller's EVEN_ODD is kept.
            GlobalniData.EVEN_ODD = Utility.dejTyden(GlobalniData.TYDNY);
        } // Konec If
              
        Cursor cursorData = mDbHelper.dejDataRozvrhu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD); // Zjistit data rozvrhu z databáze
        if(cursorData.moveToFirst())
        {
            GlobalniData.TYPE = cursorData.getInt(0);           // Získat typ rozvrhu
            
            // Uložit číslo týdnů do globálních proměnných
            GlobalniData.TYDNY = mDbHelper.zjistitTydny(GlobalniData.VYBRANY_UCITEL);
            GlobalniData.POCET_TYDNU = mDbHelper.zjistitPocetTydnu(GlobalniData.VYBRANY_UCITEL);
            
            WHAT = cursorData.getString(1);           // Název rozvrhu - Název rozvrhu
            PAGE = cursorData.getString(2);           // Zjistit website - Adresa webové stránky
            COLOR_BG = cursorData.getInt(3);          // Zjistit barvu pozadí dnů - COLOR_BG
            COLOR_FG = cursorData.getInt(4);          // Zjistit barvu textu dnů - COLOR_FG
            IMAGE = cursorData.getString(5);          // Ikonka rozvrhu
            
            // An empty icon name falls back to the same default as the field initialiser.
            if(IMAGE.compareTo("") == 0)              // Pokud není ikonka nastavena, nastaví se výchozí
            {
                IMAGE = "R.drawable.i48_ucitel_1";    // Výchozí ikonka
            } // Konec If
            
            FAVORITE = cursorData.getInt(6);          // Zjistit oblíbenost - FAVORITE
        } // Konec If
        
        cursorData.close();      // Zavřít kurzor

        
        // -----------------------------------------------------------------------------------------
        // NAČÍST DNY V ROZVRHU
        // -----------------------------------------------------------------------------------------
        Cursor cursorZaznamUciteleDny1 = mDbHelper.dejZaznamRozvrhuDny(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, prvni_den, 6); // Zjistit záznamy v rozvrhu
        // The same two-part split as in LinearLayoutTabulka, so the day headers come out in the
        // same order as the table rows beside them.
        Cursor cursorZaznamUciteleDny2 = mDbHelper.dejZaznamRozvrhuDny(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, 0, prvni_den-1); // Zjistit záznamy v rozvrhu
       
        // NAČTENÍ HODNOTY MAX. VELIKOSTI PÍSMA
        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(c);
        int maxfontsize = prefType.getInt("max_font_size", GlobalniData.MAX_FONT_SIZE);
       
        
        // -----------------------------------------------------------------------------------------
        // TABULKA ROZVRHU VLEVO - Zjistit za kolik dnů bude prostor
        // -----------------------------------------------------------------------------------------
        GlobalniData.POCET_DNU = cursorZaznamUciteleDny1.getCount() + cursorZaznamUciteleDny2.getCount();     // Zjistit počet dnů v rozvrhu
        
        // -----------------------------------------------------------------------------------------
        // NASTAVENÍ VÝŠKY BUNĚK
        // VYSKA / (POCET_DNU + 1) // + 1 pro řádek hlavičky
        // -----------------------------------------------------------------------------------------

        // Využitelná výška obrazovky ( 172 je pevně daná výška v dp )
        int zbytek = (GlobalniData.VYSKA_OBRAZOVKY - GlobalniData.statusBarHeight) - (int)(172 * GlobalniData.SCALE_DENSITY);
        // Usable height is the screen minus the status bar minus a fixed 172 dp, e.g. 800 - 38 -
        // 172 * 1.5 = 504 px. POZNAMKY keeps this full value before it is split into rows.
        POZNAMKY = zbytek;

        // The +1 leaves room for the header row, and it also keeps the divisor at 1 when there are
        // no days.
        zbytek = (zbytek / (GlobalniData.POCET_DNU+1));
        zbytek = (zbytek - (int)(GlobalniData.BUNKA_PADDING*2 * GlobalniData.SCALE_DENSITY));
        // Velikost písma podle výšky buňky, nejvýše maxfontsize
        GlobalniData.BUNKA_VELIKOST_PISMA = (zbytek / 1.2f) > maxfontsize ? maxfontsize : Math.round(zbytek / 1.2f);
        // The cap is compared against the pixel value, and only then is the result divided by
        // density. E.g. with 5 days and BUNKA_PADDING 2: 504 / 6 = 84, then 84 - 6 = 78, 78 / 1.2
        // = 65, capped to 20, then 20 / 1.5 = 13.
        GlobalniData.BUNKA_VELIKOST_PISMA = (int)(GlobalniData.BUNKA_VELIKOST_PISMA / GlobalniData.SCALE_DENSITY);
        // BUNKA_VYSKA is read only after prepocitat() has run with the new font size. What is left
        // of the usable height after the header and day rows becomes POZNAMKY.
        GlobalniData.prepocitat();
        
        // -----------------------------------------------------------------------------------------
        // VÝŠKA ZBYLÉHO MÍSTA NA POZNÁMKY
        // -----------------------------------------------------------------------------------------
        POZNAMKY -= (GlobalniData.POCET_DNU+1)*GlobalniData.BUNKA_VYSKA;    // Odebereme výšku řádků dnů od využitelného prostoru

        // ----------------------------------------------------------------------------------------
        // VYTVOŘENÍ HLAVIČEK DNŮ Z ROZVRHU
        // ----------------------------------------------------------------------------------------
        dny = new TextViewDen(c, false, true);
        // The header has id 10, outside the day ids 0..6.
        dny.setId(10);
        
        // Vypsat text
        if(PAGE.compareTo("") == 0)
        {
            dny.setText(getResources().getString(R.string.TimeTable));  // Nadpis
            sirkaMAX = (float) dny.dejDelkuTextu(getResources().getString(R.string.TimeTable));
            dny.setBackgroundColor(Color.DKGRAY);
            dny.setTextColor(Color.WHITE);
            dny.setKliknout(false);                                     // Nastavím to na NE!!!
        
        } // Konec If
        else
        {
            // Kontrola URL stránky
            Uri uri = Uri.parse(PAGE);
            
            // Adresa stránky existuje
            if(uri.isAbsolute())    // Alespoň schéma a specifická část (URL)
            {
                // Only an absolute URI (one with a scheme) makes the header a clickable "www"
                // link; an empty or relative PAGE shows the title and is not clickable.
                dny.setText("www");                 // Nadpis
                sirkaMAX = dny.dejDelkuTextu("www");
                dny.setPage(PAGE);                  // Adresa stránky
                dny.setGravity(Gravity.CENTER);
                dny.setBackgroundColor(Color.DKGRAY);
                dny.setTextColor(Color.WHITE);
                dny.setKliknout(true);
            }
            else
            {
                
                // Adresa stránky neexistuje
                dny.setText(getResources().getString(R.string.TimeTable));  // Nadpis
                sirkaMAX = dny.dejDelkuTextu(getResources().getString(R.string.TimeTable));
                dny.setBackgroundColor(Color.DKGRAY);
                dny.setTextColor(Color.WHITE);
                dny.setKliknout(false);                                     // Nastavím to na NE!!!
            } // Konec If
        } // Konec If
  
        dny.setSingleLine();
        dny.setLineSpacing(2, 1);
        dny.setPadding(4, 2, 0, 0);
        dny.setEllipsize(TextUtils.TruncateAt.END);
        addView(dny);

        // Every row added, the header included, adds one BUNKA_VYSKA to the total height.
        setVyska(GlobalniData.BUNKA_VYSKA);
        
        // --------------------------------------------------------------------------------------------
        // VYPSAT DNY DO TABULKY 1
        // --------------------------------------------------------------------------------------------
        while(cursorZaznamUciteleDny1.moveToNext())    // Projít všechny dny v rozvrhu
        {
            bunkaDne = new TextViewDny(c, false, false);

            // % 7 keeps the index within 0..6 for DNY, nazvy_dnu and the per-day hour arrays.
            int den = cursorZaznamUciteleDny1.getInt(0)%7;
           
            // -------------------------------------------------------------------------------------
            // PŘIPRAVIT POUZE AKTIVNÍ DNY UČITELE
            // -------------------------------------------------------------------------------------
            GlobalniData.DNY[den] = true;
            sirka = bunkaDne.napisText(GlobalniData.nazvy_dnu[den]);    // Vypsat daný den
            
            // Den se shoduje s aktuálním dnem v systému
            if(den == kalendar.get(Calendar.DAY_OF_WEEK)-1)
            {
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the - 1 compares against a
                // day number where Sunday is 0.
                bunkaDne.setVybrany(true);   // Vybraný den
            }
            
            // The header id is the day number, the same value used as the id of that day's row in
            // LinearLayoutTabulka.
            bunkaDne.setId(den);
            bunkaDne.setBackgroundColor(getResources().getColor(R.drawable.seda));
            bunkaDne.setTextColor(Color.BLACK);
            
            // Zjistit první a poslední hodinu dne
            GlobalniData.PRVNI_HODINY[den] = mDbHelper.dejPrvniHodinuDne(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, den);
            // The first and last lesson of each day are looked up with the same week (EVEN_ODD) as
            // the day list.
            GlobalniData.POSLEDNI_HODINY[den] = mDbHelper.dejPosledniHodinuDne(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, den);
           
            if(sirka > sirkaMAX)
            {
                sirkaMAX = sirka;   // Získat šírku sloupce
            } // Konec if
 
            this.addView(bunkaDne);
            setVyska(GlobalniData.BUNKA_VYSKA);                     
        } // Konec While

        cursorZaznamUciteleDny1.close();                // Zavřít kurzor
       
        // --------------------------------------------------------------------------------------------
        // VYPSAT DNY DO TABULKY 2
        // --------------------------------------------------------------------------------------------
        while(cursorZaznamUciteleDny2.moveToNext())     // Projít všechny dny v rozvrhu
        {
            bunkaDne = new TextViewDny(c, false, false);

            // The same per-day steps as in the first loop, for the days before the first day of
            // the week.
            int den = cursorZaznamUciteleDny2.getInt(0)%7;
            
            // -------------------------------------------------------------------------------------
            // PŘIPRAVIT POUZE AKTIVNÍ DNY UČITELE
            // -------------------------------------------------------------------------------------
            GlobalniData.DNY[den] = true;
            sirka = bunkaDne.napisText(GlobalniData.nazvy_dnu[den]);    // Vypsat daný den
            
            // Den se shoduje s aktuálním dnem v systému
            if(den == kalendar.get(Calendar.DAY_OF_WEEK)-1)
            {
                bunkaDne.setVybrany(true);   // Vybraný den
            }
            
            bunkaDne.setId(den);
            bunkaDne.setBackgroundColor(getResources().getColor(R.drawable.seda));
            bunkaDne.setTextColor(Color.BLACK);
            
            // Zjistit první a poslední hodinu dne
            GlobalniData.PRVNI_HODINY[den] = mDbHelper.dejPrvniHodinuDne(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, den);
            GlobalniData.POSLEDNI_HODINY[den] = mDbHelper.dejPosledniHodinuDne(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, den);
            
            if(sirka > sirkaMAX)
            {
                sirkaMAX = sirka;   // Získat šírku sloupce
            } // Konec if
 
            this.addView(bunkaDne);
            setVyska(GlobalniData.BUNKA_VYSKA);
        } // Konec While
        
        cursorZaznamUciteleDny2.close();

        // ----------------------------------------------------------------------------------------
        // UPRAVIT ŠÍŘKU
        // ----------------------------------------------------------------------------------------
        int pocet_deti = this.getChildCount();
        // All cells share one width: the widest text measured, the header included, plus a fixed
        // 12 px, e.g. 57.6 becomes 69.
        SIRKA = (int) sirkaMAX + 8 + 4;
        dny.setWidth(SIRKA);
        
        for(i = 1; i < pocet_deti; i++)
        {
            // The loop starts at 1 because child 0 is the header, which is already sized; every
            // later child is a TextViewDny added above.
            bunkaDne = (TextViewDny) this.getChildAt(i);

            if(bunkaDne.getId() > -1)
            {
                bunkaDne.setWidth(SIRKA);
            } // Konec If
        }  // Konec For
        
        mDbHelper.close();
        mDbHelper = null;
    } // Konec Nastavení()
    
    /*
     * =============================================================================================
     * FUNKCE VRACEJÍCÍ HODNOTY PROMĚNNÝCH - NASTAVENÍ PRO DALŠÍ POUŽITÍ V TABULCE
     * =============================================================================================
     */
    public String getWHAT()
    {
        return WHAT;
    }
    
    public void setWHAT(String WHAT)
    {
        this.WHAT = WHAT;
    }
    public String getPAGE()
    {
        return PAGE;
    }
    
    public void setPAGE(String PAGE)
    {
        this.PAGE = PAGE;
    }
    
    public int getCOLOR_BG()
    {
        return COLOR_BG;
    }
    
    public void setCOLOR_BG(int COLOR_BG)
    {
        this.COLOR_BG = COLOR_BG;
    }
    
    public int getCOLOR_FG()
    {
        return COLOR_FG;
    }
    
    public void setCOLOR_FG(int COLOR_FG)
    {
        this.COLOR_FG = COLOR_FG;
    }
    
    public String getIMAGE()
    {
        return IMAGE;
    }
    
    public void setIMAGE(String IMAGE)
    {
        this.IMAGE = IMAGE;
    }
    
    public int getFAVORITE()
    {
        return FAVORITE;
    }
    
    public void setFAVORITE(int FAVORITE)
    {
        this.FAVORITE = FAVORITE;
    }
    
    // Získat výšku rozvrhu
    public int getVyska()
    {
        return vyska;
    }
    
    // Přičíst výšku k celkové výšce rozvrhu
    public void setVyska(int vyska)
    {
        // Adds to the total; it does not replace it.
        this.vyska += vyska;
    }
    
    // Získat šířku rozvrhu
    public int getSIRKA()
    {
        return SIRKA;
    }
    
    // Získat velikost neaktivního okna - okna pro poznámky
    public int getPOZNAMKY()
    {
        return POZNAMKY;
    }
} // Konec class LinearLayoutVlevo
