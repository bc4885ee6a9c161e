/*
 * A click listener that stores two lists at construction so a subclass's onClick can read them
 * later; its own onClick does nothing.
 */
package tv.galvoria.pakistan.plugin;

import android.view.View;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ClickListener implements View.OnClickListener{
	public ArrayList extra_variable;
	public ArrayList extra_variable_ads;
	
	public ClickListener(ArrayList extra, ArrayList extra_ads){
		this.extra_variable = extra;
		this.extra_variable_ads = extra_ads;
	}

	@Override
	public void onClick(View v) {
		
	}

}
