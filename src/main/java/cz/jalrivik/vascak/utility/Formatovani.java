/*
 * Static helpers that convert between second or minute counts and display strings. The first two
 * methods split a float second count into parts and join them with spaces, adding localized unit
 * words from the Context resources when jednotka is true. formatujCas and formatujCasSekundy build
 * clock strings. intToDate parses formatujCas output back into a Date, and odformatujCas turns
 * "h<sep>m" text into minutes.
 */
package cz.jalrivik.vascak.utility;

import android.content.Context;

import cz.jalrivik.vascak.school.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Formatovani 
{
	//formatuje sekundy na x hodin y minut z sekund
	// pokud je jednotka true tak ve tvaru 0 minut jinak poze 0
	public static String formatujHodinyMinutySekundy(Context context, float sekundy, boolean jednotka)
	{
		String hours=context.getResources().getString(R.string.hours);
		String minutes=context.getResources().getString(R.string.minutes);
		String seconds=context.getResources().getString(R.string.seconds);
	    // Example: 3725 seconds gives hodina 1, minuta floor(125/60)=2 and sekunda 5, so without
	    // units the result is "1 " + " 02" + " 05".
	    int hodina =(int)Math.floor(sekundy/3600);
	    int minuta =(int)Math.floor((sekundy-(hodina*3600))/60);
	    // The int cast truncates fractional seconds before the hour and minute parts are
	    // subtracted.
	    int sekunda =(int)sekundy-(hodina*3600)-(minuta*60);

	    String odeslat="";
	    
	    if(hodina>0)
	    {
	    	if(jednotka)odeslat+=String.valueOf(hodina)+" "+hours+" ";		    		
	    	else odeslat+=String.valueOf(hodina)+" ";
	    }
	    if((minuta>0) || (hodina>0))
	    {
		    // Minutes below 10 get a leading zero only when hours are present.
		    if((minuta<10)&&(hodina>0))
		    {
		    	if(jednotka)odeslat+=" 0"+String.valueOf(minuta)+" "+minutes;
		        else odeslat+=" 0"+String.valueOf(minuta);
		    }
		    else
		    {
		    	if(jednotka)odeslat+=" "+String.valueOf(minuta)+" "+minutes;
		    	else odeslat+=" "+String.valueOf(minuta);
		    }
	    }
	    
	    // Seconds are always appended, zero-padded only when a larger unit is present. For
	    // example, 5 seconds without units yields " 5", with a leading space.
	    if((sekunda<10)&&((minuta>0) || (hodina>0)))
	    {
	    	if(jednotka)odeslat+=" 0"+String.valueOf(sekunda)+" "+seconds;
	        else odeslat+=" 0"+String.valueOf(sekunda);
	    }
	    else
	    {
	    	if(jednotka)odeslat+=" "+String.valueOf(sekunda)+" "+seconds;
	        else odeslat+=" "+String.valueOf(sekunda);
	    }
	    
	    return odeslat;	    
	}
	
	
	//formatuje sekundy na x hodin y minut
	// pokud je jednotka true tak ve tvaru 0 minut jinak poze 0
	public static String formatujHodinyMinuty(Context context,float sekundy, boolean jednotka)
	{
		String hours=context.getResources().getString(R.string.hours);
		String minutes=context.getResources().getString(R.string.minutes);

		// No seconds part here, so any input under 60 seconds yields an empty string.
		int hodina =(int)Math.floor(sekundy/3600);
	    int minuta =(int)Math.floor((sekundy-(hodina*3600))/60);

	    String odeslat="";

	    
	    if(hodina>0)
	    {
	    	if(jednotka)odeslat+=String.valueOf(hodina)+" "+hours+" ";		    		
	    	else odeslat+=String.valueOf(hodina)+" ";
	    }
	    if((minuta>0) || (hodina>0))
	    {
		    if((minuta<10)&&(hodina>0))
		    {
		    	if(jednotka)odeslat+=" 0"+String.valueOf(minuta)+" "+minutes;
		        else odeslat+=" 0"+String.valueOf(minuta);
		    }
		    else
		    {
		    	if(jednotka)odeslat+=" "+String.valueOf(minuta)+" "+minutes;
		    	else odeslat+=" "+String.valueOf(minuta);
		    }
	    } 
	    
	    return odeslat;	    
	}

	/**
	 * Treats minuty as minutes since midnight; for example, 615 gives hour 10 and minute 15,
	 * formatted as "10:15" or as a 12-hour time with its marker.
	 */
	public static String formatujCas(int minuty, boolean ampm)
	{
		int  hodina =minuty/60;
		int minuta =minuty-((hodina)*60);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());

		Date datumcas = new Date();
		
		// Today's date comes from the Date getters, where the year is offset from 1900 and the
		// month is zero-based. Calendar.set leaves seconds and milliseconds at the current time.
		cal.set(datumcas.getYear()+1900, datumcas.getMonth(), datumcas.getDate(), hodina, minuta);
		datumcas=cal.getTime();

		DateFormat df2;
		// h is the 1-12 hour, followed by the AM/PM marker: noon is 12:00 PM.
		if(ampm)df2 = new SimpleDateFormat("hh:mm a");
		else df2 = new SimpleDateFormat("HH:mm");
		return df2.format(datumcas);
	}
	
	public static String formatujCasSekundy(int sekundy)
	{
		// Example: 3725 gives "01:02:05"; hours of 100 or more keep all their digits.
		int  hodina =sekundy/3600;
		int minuta =(sekundy-(hodina*3600))/60;
		int sekunda =sekundy-(hodina*3600)-(minuta*60);
		
		String hod=String.valueOf(hodina);
		String min=String.valueOf(minuta);
		String sek=String.valueOf(sekunda);
		
		if(hodina==0)hod="00";
		else if(hodina<10)hod="0"+hod;
		
		if(minuta==0)min="00";
		else if(minuta<10)min="0"+min;
		
		if(sekunda==0)sek="00";
		else if(sekunda<10)sek="0"+sek;
		
		String odeslat=hod+":"+min+":"+sek;
		return odeslat;
	}

	public static Date intToDate(int minuty)
	{
		// Formats as "HH:mm" and parses back with "H:mm", so the Date carries only the time of
		// day; a parse failure returns null.
		String time=formatujCas(minuty, false);			
		
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		Date date=null;
		try
		{
			date = sdf.parse(time);
		}
		catch (Exception e)
		{
			;
		}
		return date;
	}

	//odformatuje cas minuty ze zadaneho retezce zadanym separatorem
	public static int odformatujCas(String cas, char oddelovac)
	{
		// Returns -1 when the separator is absent or either part is not an integer. Text after a
		// second separator is dropped, so "7:30:15" with ':' gives 450; the parts are not
		// range-checked.
		int vysledek=-1;
		if(cas.indexOf(oddelovac)>-1)
		{
			String hod=cas.substring(0,cas.indexOf(oddelovac));
			String min=cas.substring(cas.indexOf(oddelovac)+1);
			if(min.indexOf(oddelovac)>-1)min=min.substring(0, min.indexOf(oddelovac));
			try
			{
				vysledek= Integer.parseInt(hod)*60 + Integer.parseInt(min);
			}
			catch (NumberFormatException nfe) 
			{
				return -1;
			}
		}
		return vysledek;
	}

	
	/**
	 * Single digits get a leading zero (5 becomes "05"), 10 to 99 stay as they are, and above 99
	 * only the first two digits are kept (123 becomes "12").
	 */
	public static String dva_znaky(int cislo)
	{
		String odeslat="0";
		if(cislo<10)odeslat+=String.valueOf(cislo);
		else
			if(cislo>99)odeslat=String.valueOf(cislo).substring(0,2);
			else odeslat=String.valueOf(cislo);
		
		return odeslat;
	}
}
