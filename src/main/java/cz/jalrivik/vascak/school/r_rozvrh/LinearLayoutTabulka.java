package cz.jalrivik.vascak.school.r_rozvrh;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.FloatMath;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.R_SchoolDbAdapter;
import cz.jalrivik.vascak.utility.Formatovani;

/*
 * LAYOUT OBSAHUJÍCÍ POPISKY HODIN NAHOŘE A BUŇKY S ROZVRHEM
 */
public class LinearLayoutTabulka extends LinearLayout
{
    private LinearLayout lajout;
    
    private R_SchoolDbAdapter mDbHelper;
    private int prvni_hodina = 0;                       // PRVNÍ HODINA V ROZVRHU
    private int posledni_hodina = 24;                   // POSLEDNÍ HODINA V ROZVRHU
    private boolean am_pm = false;                      // FORMÁT ZOBRAZENÍ ČASU

    private int sirka_vlevo = 100;                      // Šířka buněk vlevo

    /*
     * =============================================================================================
     * LINEARLAYOUT S BUŇKAMI
     * =============================================================================================
     */
    public LinearLayoutTabulka(Context cont, int sirka_vl)
    {
        super(cont);
        
        sirka_vlevo = sirka_vl;

        Nastaveni(cont);
    } // Konec LinearLayoutTabulka()

    
    /*
     * =============================================================================================
     * NASTAVENÍ LINEARLAYOUTU TABULKY
     * =============================================================================================
     */
    private void Nastaveni(Context cont)
    {
        int time_from = 0;   // Cas od
        int time_to = 0;     // Cas do
        int time_to_pred = 0;     // Cas do - předchozí
        int idocasna = 0;
        
        int den = 0;         // Aktuální den v iterátoru
        int den_pred = -1;        // Aktuální den v iterátoru - předchozí

        int i = 0;
        
        int pozice = 0;           // UMÍSTĚNÍ BUŇKY V MINUTÁCH OD ZAČÁTKU DNE
        float delkaPozice = 0;    // ABSOLUTNÍ UMÍSTĚNÍ BUŇKY V KOORDINÁTECH
        int delka = 0;       // DÉLKA BUŇKY V PIXELECH
        int j = 0;
        
        TextViewHodiny hodina_bunka; // BUŇKA POPISKY HODIN NAHOŘE
        TextViewTabulka buneckaS; // STANDARDNÍ (PRÁZDNÁ) BUŇKA
        TextViewTabulka buneckaU; // BUŇKA UČITELE
        TextViewTabulka buneckaM; // BUŇKA MEZERA
        
        Cursor cursorZaznamUcitele1;
        Cursor cursorZaznamUcitele2;
        
        int[] dny = new int[7];
       
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        int prvni_den = GlobalniData.first_day_of_week;
        // Shifted down by one so the first day matches the 0-based day numbers used by the day
        // arrays, the row ids and the two record queries below.
        prvni_den--;
        
        SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(cont);
        // Only the stored string "1" switches am_pm on; a missing preference reads as "0", and any
        // other value leaves the flag false.
        if(prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1") == 0)
        {
            am_pm = true;
        } // Konec If
        
        // -----------------------------------------------------------------------------------------
        // NAJÍT PRVNÍ A POSLEDNÍ HODINU USTANOVENÍ
        // -----------------------------------------------------------------------------------------
        mDbHelper = new R_SchoolDbAdapter(cont);    // Vytvoření adaptéru k práci s daty
        mDbHelper.open(); // Otevřít data

        prvni_hodina = mDbHelper.dejPrvniHodinu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
        posledni_hodina = mDbHelper.dejPosledniHodinu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD);
  
        // The database returns minutes from the start of the day, and integer division floors them
        // to a whole hour column, e.g. a first lesson at 495 (8:15) gives column 8.
        prvni_hodina =  prvni_hodina/60; // První hodina v rozvrhu
        idocasna = posledni_hodina;
        idocasna = idocasna/60; // Poslední hodina v rozvrhu
        
        // The last column is the hour in which the last lesson ends, so an end exactly on the hour
        // does not open an extra empty column, e.g. 600 (10:00) gives column 9 and 610 gives
        // column 10.
        if(posledni_hodina % 60 > 0)
        {
            posledni_hodina = idocasna;
        }
        else
        {
            posledni_hodina = idocasna - 1;
        } // Konec If

        
        // -----------------------------------------------------------------------------------------
        // NAČTENÍ HODNOT ZÁKLADNÍHO NASTAVENÍ
        // -----------------------------------------------------------------------------------------
        prefType = PreferenceManager.getDefaultSharedPreferences(cont);
        // Pixels per minute: the stored cell length (default 3) times the density, divided by
        // DELKA_MINUTY_PODIL. The result is written back to the global state.
        GlobalniData.DELKA_MINUTY = (prefType.getInt("cell_length", GlobalniData.CELL_LENGTH) * GlobalniData.SCALE_DENSITY) / GlobalniData.DELKA_MINUTY_PODIL;

        
        // -----------------------------------------------------------------------------------------
        // KONTROLA ŠÍŘKY OBRAZOVKY PŘI DANÉ NASTAVENÉM ŠÍŘCE BUNĚK
        // Pokud je nastavení menší než šírka obrazovky, přenastaví se na šířku obrazovky
        // -----------------------------------------------------------------------------------------
        float delka_minuty = GlobalniData.DELKA_MINUTY; // Délka 1 minuty v pixelech (nastavená hodnota)
       
        // When the hour range would not fill the screen, only the local delka_minuty is stretched,
        // to (screen width - sirka_vlevo) / minutes shown, e.g. (480 - 100) / (8 * 60) = 0.79 px
        // per minute. GlobalniData.DELKA_MINUTY keeps the preference value.
        if(GlobalniData.SIRKA_OBRAZOVKY > Math.round(((posledni_hodina - prvni_hodina + 1)*GlobalniData.DELKA_MINUTY)*60 + sirka_vlevo))
        {
            
            // Šířka obrazovky > Závazná šířka od první do poslední hodiny
            // Délka 1 minuty v pixelech (přenastavená podle šířky obrazovky)
            
            delka_minuty = (float)(GlobalniData.SIRKA_OBRAZOVKY - sirka_vlevo) / ((posledni_hodina - prvni_hodina + 1) *  60); 
        } // Konec If

        
        // ----------------------------------------------------------------------------------------
        // POPISKY HODIN NAHOŘE
        // ----------------------------------------------------------------------------------------
        lajout = new LinearLayout(cont);
        lajout.setOrientation(LinearLayout.HORIZONTAL);
        // The header row gets id -1 so it cannot collide with day rows, whose ids are day numbers
        // 0..6.
        lajout.setId(-1);
        this.addView(lajout);
        
        for(i = prvni_hodina; i <= posledni_hodina; i++)
        {
            hodina_bunka = new TextViewHodiny(cont, false, true);
            hodina_bunka.setText(Formatovani.formatujCas(i*60, am_pm));
            // Every hour label is exactly one hour of the scale wide, so the labels line up with
            // the lesson cells below.
            hodina_bunka.setWidth(Math.round(60 * delka_minuty)); // Šířka buňky
            hodina_bunka.setBackgroundColor(getResources().getColor(R.drawable.seda));
            hodina_bunka.setSingleLine();
            hodina_bunka.setLineSpacing(2, 1);
            hodina_bunka.setPadding(2, 2, 0, 0);
            hodina_bunka.setEllipsize(TextUtils.TruncateAt.END);
            lajout.addView(hodina_bunka);
        } // Konec For

        // Výchozí pozice na začátku první hodiny
        time_to_pred = 60*prvni_hodina;
        // pozice is in minutes and delkaPozice is in exact, unrounded pixels. Both start at the
        // left edge of the first hour column, not at midnight.
        pozice = 60*prvni_hodina;
        delkaPozice = 60*prvni_hodina*delka_minuty;

        
        // ----------------------------------------------------------------------------------------
        // VYTVOŘIT LINEARLAYOUT PRO VYTVÁŘENÍ TABULKY
        // ----------------------------------------------------------------------------------------
        boolean[] nastaveni;        // Vybrané dny
        nastaveni = GlobalniData.DNY;

        // -----------------------------------------------------------------------------------------
        // ZJISTIT AKTIVNÍ DNY V TÝDNU
        // -----------------------------------------------------------------------------------------
        for(i = 0; i < 7; i++)
        {
            if(nastaveni[i])
            {
                // dny is filled compactly with the numbers of the active days and then cut to
                // their count.
                dny[j] = i;    // Ulož číslo dne
                j++;
            } // Konec If
        } // Konec For
        dny = java.util.Arrays.copyOf(dny, j);

        // The week is split into two queries, from the first day to 6 and then from 0 to the day
        // before it, so rows come out in display order starting at the configured first day.
        cursorZaznamUcitele1 = mDbHelper.dejZaznamRozvrhu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, prvni_den, 6); // Zjistit záznamy v rozvrhu
        cursorZaznamUcitele2 = mDbHelper.dejZaznamRozvrhu(GlobalniData.VYBRANY_UCITEL, GlobalniData.EVEN_ODD, 0, prvni_den-1); // Zjistit záznamy v rozvrhu
        
        
        // ----------------------------------------------------------------------------------------
        // NAPLŇOVAT TABULKU BUŇKAMI DO ŘÁDKŮ
        // ----------------------------------------------------------------------------------------
        lajout =new LinearLayout(cont);
        lajout.setOrientation(LinearLayout.HORIZONTAL);
        lajout.setId(0);
        
        for(i = 0; i < dny.length; i++)
        {
            // j becomes the index in dny of the first row's day; it is advanced for every later
            // row.
            if(dny[i] >= prvni_den)
            {
                lajout.setId(dny[i]);
                j = i;
                break;
            } // Konec If
        } // Konec For
        
        this.addView(lajout);

        // den_pred, pozice and time_to_pred carry over from the first cursor to the second. The
        // first day of the second cursor is lower than den_pred, so its row is opened without a
        // second trailing gap, because the end-of-row gap after the first loop has already been
        // added.
        for(i = 0; i < 2; i++)
        {
            Cursor cursorZaznamUcitele;
            
            if(i == 0)
            {
                cursorZaznamUcitele = cursorZaznamUcitele1;
            }
            else
            {
                cursorZaznamUcitele = cursorZaznamUcitele2;
            } // Konec If           

            while(cursorZaznamUcitele.moveToNext())  // Projít všechny záznamy v rozvrhu
            {
                // ------------------------------------------------------------------------------------
                // Získat další záznam v rozvrhu
                // ------------------------------------------------------------------------------------
                den = cursorZaznamUcitele.getInt(0);                                   // Den
                time_from = cursorZaznamUcitele.getInt(1);                             // Čas OD
                time_to = cursorZaznamUcitele.getInt(2);                               // Čas DO

                // ------------------------------------------------------------------------------------
                // LINEARLAYOUT REPREZENTUJÍCÍ DEN V ROZVRHU
                // ------------------------------------------------------------------------------------
                if(den != den_pred)
                {
                    
                    // A change of day closes the current row (trailing gap) and starts a new one.
                    // For the very first record there is no row to close, because the first row
                    // layout already exists.
                    if(den_pred != -1)
                    {
                        // Předchozí den nekončil na konci tabulky, doplní se mezera
                        if(den > den_pred)
                        {
                            // The trailing gap is only added when the day increased within the
                            // same cursor; the end of the last row of each cursor is handled after
                            // the loop.
                            if(pozice < (posledni_hodina+1)*60)
                            {
                                delka = Math.round((((posledni_hodina+1)*60) * delka_minuty) - delkaPozice); // Vypočítat délku mezery na konci radku
    
                                buneckaM = nastavBunku(cont);                                                              // Standardní buňka
                                // The gap closes den_pred's row, so it takes den_pred's day and id:
                                // day * 1440 + start minute (1440 minutes per day), e.g. day 2
                                // from 8:00 gives 2 * 1440 + 480 = 3360.
                                buneckaM.setId((den_pred*1440) + time_to_pred);                                            // Přiřadit ID
                                buneckaM.setDen(den_pred);                                                                 // Den do kterého buňka patří
                                buneckaM.setHodina_od(time_to_pred);                                                       // Čas od
                                buneckaM.setHodina_do((posledni_hodina+1)*60);                                             // Čas do
                                buneckaM.setUci_se(false);                                                                 // Učí se - Ne
                                buneckaM.setWidth((int) Math.floor(delka));                                                // Šířka buňky
                                buneckaM.napisText("", (int) Math.floor(delka), Color.BLACK);                              // Vypsat text do buňky
                                buneckaM.setBackgroundColor(getResources().getColor(R.drawable.svetle_seda));              // Změnit barvu buňky
                                // The setPozice values mark the kind of gap: 1 at the start of a
                                // row, 2 between lessons, 3 at the end of a row.
                                buneckaM.setPozice(3);
                                
                            } // Konec If
                        } // Konec If
    
                        // nastavBunku adds cells to whatever lajout points at, so the new row must
                        // be assigned here before any cell of the new day is created.
                        lajout = new LinearLayout(cont);
                        lajout.setOrientation(LinearLayout.HORIZONTAL);

                        // Wraps around the active days in dny, so days from the second query
                        // follow the last day of the first.
                        j++;
                        j = j%dny.length;

                        lajout.setId(dny[j]);

                        this.addView(lajout);
                               
                        // Each row starts again at the first hour column, in minutes and in
                        // pixels.
                        pozice = 60*prvni_hodina;          // UMÍSTĚNÍ BUŇKY V MINUTÁCH OD ZAČÁTKU DNE
                        delkaPozice = 60*prvni_hodina*delka_minuty;  // ABSOLUTNÍ UMÍSTĚNÍ BUŇKY V KOORDINÁTECH
                    } // Konec If

                    // ------------------------------------------------------------------------------------
                    // VYTVOŘIT MEZERU NA ZAČÁTKU RADKU
                    // ------------------------------------------------------------------------------------
                    if(time_from > pozice)
                    {
                        // Widths are taken as floor(exact end position - pixels already placed),
                        // so rounding never accumulates along a row. E.g. with 0.79 px/min from
                        // 480 (379.2 px): up to 500 gives floor(395 - 379.2) = 15 px, and
                        // delkaPozice moves to 394.2.
                        delka = (int) FloatMath.floor((time_from * delka_minuty) - delkaPozice); // Vypočítat délku mezery na začátku radku
                        delkaPozice += delka;                                                   // Posunout pozici buňky
                        
                        buneckaS = nastavBunku(cont);                                           // Standardní buňka
                        // The row-start gap always begins at the first hour column, not at the
                        // previous lesson's end.
                        buneckaS.setId((den * 1440) + (prvni_hodina * 60));                      // Přiřadit ID      
                        buneckaS.setDen(den);                                                   // Den do kterého buňka patří
                        buneckaS.setHodina_od(prvni_hodina * 60);                               // Čas od
                        buneckaS.setHodina_do(time_from);                                       // Čas do
                        buneckaS.setUci_se(false);                                              // Učí se - Ne
                        buneckaS.setWidth((int) Math.floor(delka));                             // Šířka buňky
                        buneckaS.napisText("", (int) Math.floor(delka), Color.BLACK);           // Vypsat text do buňky
                        buneckaS.setBackgroundColor(getResources().getColor(R.drawable.svetle_seda));   // Změnit barvu buňky
                        buneckaS.setPozice(1);
                        
                    } // Konec If
                    
                    den_pred = den;
                }
                else
                {
                    // ------------------------------------------------------------------------------------
                    // MEZERA MEZI ZAČÁTKEM A KONCEM HODINY UČITELE
                    // ------------------------------------------------------------------------------------
                    if(time_from > pozice)
                    {
                        // Back-to-back or overlapping lessons (time_from not after pozice) get no
                        // gap cell; the lesson then starts where the previous cell ended.
                        delka = (int) FloatMath.floor((time_from * delka_minuty) - delkaPozice);           // Vypočítat délku mezery
                        delkaPozice += delka;                                                              // Posunout pozici buňky
                        
                        buneckaS = nastavBunku(cont);                                                      // Standardní buňka
                        buneckaS.setId((den * 1440) + time_to_pred);                                       // Přiřadit ID
                        buneckaS.setDen(den);                                                              // Den do kterého buňka patří
                        buneckaS.setHodina_od(time_to_pred);                                               // Čas od
                        buneckaS.setHodina_do(time_from);                                                  // Čas do
                        buneckaS.setUci_se(false);                                                         // Učí se - Ne
                        buneckaS.setWidth((int) Math.floor(delka));                                        // Šířka buňky
                        buneckaS.napisText("", (int) Math.floor(delka), Color.BLACK);                      // Vypsat text do buňky
                        buneckaS.setBackgroundColor(getResources().getColor(R.drawable.svetle_seda));  // Změnit barvu buňky
                        buneckaS.setPozice(2);
                        
                    } // Konec If
                } // Konec If
                        
                // ------------------------------------------------------------------------------------
                // BUŇKA PRO VÝUKU UČITELE
                // ------------------------------------------------------------------------------------
                delka = (int) FloatMath.floor((time_to * delka_minuty) - delkaPozice);                     // Vypočítat délku mezery
   
                // The lesson cell width uses the same floor-against-exact-position rule. Both
                // pozice and delkaPozice must advance before the next record is read, because gaps
                // are measured from them.
                pozice = time_to;           // Přiřadit novou pozici
                delkaPozice += delka;       // Celková délka
                
                buneckaU = nastavBunku(cont);                                                              // Buňka pro výuku učitele
                buneckaU.setId((den * 1440) + time_from);                                                  // Přiřadit ID
                buneckaU.setDen(den);                                                                      // Den do kterého buňka patří
                buneckaU.setHodina_od(time_from);                                                          // Čas od
                buneckaU.setHodina_do(time_to);                                                            // Čas do
                buneckaU.setUci_se(true);                                                                  // Učí se - Ano!
                buneckaU.setWidth((int) Math.floor(delka));                                                // Šířka buňky
       
                // Only TYPE values 0, 1 and 2 write text into the cell; any other value leaves the
                // lesson cell without text. Column 10 is used as the text colour in all cases.
                switch(GlobalniData.TYPE)
                {
                    case 0: // Předmět | Poznámka
                        buneckaU.napisText(cursorZaznamUcitele.getString(4)+" "+cursorZaznamUcitele.getString(7), (int)Math.floor(delka), cursorZaznamUcitele.getInt(10)); // Vypsat text do buňky
                    break;
                    case 1: // Jméno Učitele | Poznámka
                        buneckaU.napisText(cursorZaznamUcitele.getString(6)+" "+cursorZaznamUcitele.getString(7), (int)Math.floor(delka), cursorZaznamUcitele.getInt(10));
                    break;
                    case 2: // Třída | Poznámka
                        buneckaU.napisText(cursorZaznamUcitele.getString(4)+" "+cursorZaznamUcitele.getString(8), (int)Math.floor(delka), cursorZaznamUcitele.getInt(10));
                    break;
                } // Konec Switch
   
                // The background colour comes from the record itself (column 9), unlike the fixed
                // grey used for gaps.
                buneckaU.setBackgroundColor(cursorZaznamUcitele.getInt(9)); // Barva pozadí - Bunky
                
                // time_to_pred is the start time of the next gap cell and of its id.
                time_to_pred = time_to;
            } // Konec While

            // ------------------------------------------------------------------------------------
            // MEZERA NA KONCI RADKU
            // ------------------------------------------------------------------------------------
            if(cursorZaznamUcitele.getCount() > 0)
            {
                // This runs only when the cursor returned records. It uses den and time_to_pred
                // left over from the last record, so an empty cursor must not reach it.
                if(pozice < (posledni_hodina+1)*60)
                {
                    // Math.round rather than floor here, so the row reaches the rounded right edge
                    // of the last hour column.
                    delka = Math.round((((posledni_hodina+1)*60) * delka_minuty) - delkaPozice); // Vypočítat délku mezery na konci radku

                    buneckaS = nastavBunku(cont);                                   // Standardní buňka
                    buneckaS.setId((den * 1440) + time_to_pred);                    // Přiřadit ID
                    buneckaS.setDen(den);                                           // Den do kterého buňka patří
                    buneckaS.setHodina_od(time_to_pred);                                       // Čas od
                    buneckaS.setHodina_do((posledni_hodina+1)*60);                  // Čas do
                    buneckaS.setUci_se(false);                                      // Učí se - Ne
                    buneckaS.setWidth((int) Math.floor(delka));                     // Šířka buňky
                    buneckaS.napisText("", (int) Math.floor(delka), Color.BLACK);   // Vypsat text do buňky
                    buneckaS.setBackgroundColor(getResources().getColor(R.drawable.svetle_seda)); // Změnit barvu buňky
                    buneckaS.setPozice(3);
                    
                } // Konec If
            } // Konec If

            // Each cursor is closed after its pass; the database is closed only after both passes
            // are done.
            cursorZaznamUcitele.close();
        } // Konec For

        GlobalniData.novy_rozvrh();  // Nastavit novou tabulku
        
        mDbHelper.close();
        mDbHelper = null;
    } // Konec Nastaveni()

    
    /*
     * =============================================================================================
     * METODA PRO VYTVOŘENÍ NOVÉ BUŇKY
     * =============================================================================================
     */
    private TextViewTabulka nastavBunku(Context contea)
    {
        // ----------------------------------------------------------------------------------------
        // NASTAVENÍ BUŇKY - ŘÁDKA TABULKY
        // ----------------------------------------------------------------------------------------
        TextViewTabulka bunka = new TextViewTabulka(contea);
        // The cell is attached to the current row as it is created, so callers must set lajout to
        // the right row first.
        lajout.addView(bunka);
        
        return bunka;
    } // Konec nastavBunku()

    /*
     * =============================================================================================
     * FUNKCE VRACEJÍCÍ HODNOTY PROMĚNNÝCH - NASTAVENÍ PRO POZDĚJŠÍ POUŽITÍ
     * =============================================================================================
     */
    // Získat šířku buněk vlevo
    public int getSirkaVlevo()
    {
        return sirka_vlevo;
    }
    
    // Získat minimální hodnotu první hodiny v rozvrhu
    public int getPrvniHodina()
    {
        // In whole hours, after the conversion from minutes.
        return prvni_hodina;
    }
    
    // Získat maximální hodnotu poslední hodiny v rozvrhu
    public int getPosledniHodina()
    {
        // The last displayed hour column, inclusive; the table spans up to (posledni_hodina + 1) *
        // 60 minutes.
        return posledni_hodina;
    }
} // Konec class LinearLayoutTabulka
