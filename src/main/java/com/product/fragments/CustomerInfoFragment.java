/*
 * Fills the caller-information layout from the ContactsT held by SingleCallInfo: the name with the
 * number, or the number alone, plus the address with its markers turned into line breaks.
 */
package com.product.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.product.db.tables.ContactsT;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;

/** 
 * <h2>CustomerInfoFragment</h2> <P>
 *	Shows the name, number and address of the current caller
 * </P> 
 */
public class CustomerInfoFragment extends Fragment{

	private ContactsT contactsT;
	private TextView txt_caller_name,txt_address;
	
	
	/**
	 * @return a new CustomerInfoFragment
	 */
	public static final CustomerInfoFragment newInstance()
	{
		CustomerInfoFragment f = new CustomerInfoFragment();
		return f;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stays null if inflation throws, and null is then returned.
		View view = null;
		try {
		
			view = inflater.inflate(R.layout.inflater_caller_information, container,
					false);
			
			txt_caller_name=(TextView)view.findViewById(R.id.txt_caller_name);
			txt_address=(TextView)view.findViewById(R.id.txt_caller_address);
			
			// A value of another type makes the cast throw; the catch prints it and the view is
			// returned with its fields unfilled.
			contactsT=(ContactsT) SingleCallInfo.getTrackerLog();
			
			
			// When MyUtilities.isNull returns true for the name, the name and the number go on two
			// lines; otherwise only the number is shown.
			if(contactsT!=null && MyUtilities.isNull(contactsT.getName())){
				txt_caller_name.setText(contactsT.getName()+"\n"+contactsT.getMobileNumber());
			}else if(contactsT!=null){
				// The empty-string prefix turns a null number into the text "null".
				txt_caller_name.setText(""+contactsT.getMobileNumber());
			}
			
			// "lsrt" marks line breaks in the stored address
			if(contactsT!=null && MyUtilities.isNull(contactsT.getAddress())){
				// Every occurrence is replaced, so "A lsrt B" becomes "A " and " B" on two lines.
				txt_address.setText(contactsT.getAddress().replaceAll("lsrt", "\n"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	
	}	

	
}
