/*
 * Builds a table of Polozka rows, each captioned from a string resource, and picks which rows
 * appear and in what order from GlobalniData.TYPE. Both constructors run the same setup. All six
 * public fields are created in every case, even those whose rows are left out of the table, so
 * outside code can reach any of them.
 */
package cz.jalrivik.vascak.school.r_zmenabunky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;

public class Polozky extends TableLayout {

	public Polozka polozkaForm;
    public Polozka polozkaGroup = null;
    public Polozka polozkaSubject;
    public Polozka polozkaRoom;
    public Polozka polozkaTeacher;
    public Polozka polozkaName;
    
    public Polozky(Context context) {
    	super(context);
    	
    	Nastaveni(context);
    }
    
    public Polozky(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	Nastaveni(context);
    }
    
    private void Nastaveni(Context context) {
    	
    	TableLayout.LayoutParams okraj = new TableLayout.LayoutParams(
			TableLayout.LayoutParams.FILL_PARENT,
			TableLayout.LayoutParams.WRAP_CONTENT
			);
		this.setLayoutParams(okraj);
        // Letting column 0, the text field, stretch and shrink gives it whatever width the button
        // column leaves. It also lets it narrow when the row would be too wide.
        this.setColumnStretchable(0, true);
        this.setColumnShrinkable(0, true);
        
        int typ = GlobalniData.TYPE;
        
        polozkaForm = new Polozka(context, getResources().getString(R.string.form), typ);
        polozkaGroup = new Polozka(context, getResources().getString(R.string.group), typ);
        polozkaSubject = new Polozka(context, getResources().getString(R.string.subject), typ);
        polozkaRoom = new Polozka(context, getResources().getString(R.string.classroom), typ);
        polozkaName = new Polozka(context, getResources().getString(R.string.name), typ);
        polozkaTeacher = new Polozka(context, getResources().getString(R.string.teacher), typ);
        
	    // Visibility is reset first, so the switch alone decides which row is hidden.
	    polozkaTeacher.setVisibility(View.VISIBLE);
	    polozkaForm.setVisibility(View.VISIBLE);
	    polozkaGroup.setVisibility(View.VISIBLE);
	    polozkaRoom.setVisibility(View.VISIBLE);

	    // Subject and name are added for every handled type, and name always comes last. For
	    // example, type 1 gives subject, room, teacher, name. Any other value adds no rows, though
	    // all six are still built.
	    switch (typ) {
	    	case 0:  // class
	    		polozkaTeacher.setVisibility(GONE);
				
				addView(polozkaForm);
				addView(polozkaGroup);
		        addView(polozkaSubject);
		        addView(polozkaRoom);
		        addView(polozkaName);
				break;
		             
	    	case 1: // teacher
	            polozkaForm.setVisibility(GONE);
	            polozkaGroup.setVisibility(GONE);
	            
	            addView(polozkaSubject);
	            addView(polozkaRoom);
	            addView(polozkaTeacher);
	            addView(polozkaName);
	    		break;
	             
	    	case 2:	// classroom
				polozkaRoom.setVisibility(GONE);
	
				addView(polozkaForm);
				addView(polozkaGroup);
				addView(polozkaTeacher);
				addView(polozkaSubject);
				addView(polozkaName);
				break;
	    }

		
    }
    
}
