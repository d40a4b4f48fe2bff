/*
 * Builds a data-entry form at runtime from a list of FormKeysT field definitions and saves what
 * the user types into a local table named after the form title. setFormViewComponents must be
 * called first: it inflates one row per field, gives each row's EditText an id equal to its
 * position, and then wires the buttons. Later code finds each field again through that id, by
 * calling formRootView.findViewById(i). On submit, validateFormData checks the fields, creates the
 * table if needed, turns choice labels into option ids and then inserts or updates the row. The
 * insertId decides which: "-1" inserts, any other value updates the row with that insertId, whose
 * saved values setFormEditData loads back into the fields.
 */
package com.norrorex.spearon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.product.db.DBUtil;
import com.product.db.tables.FormKeysT;
import com.product.db.tables.FormsOptionsT;
import com.product.listeners.PopupSelectListner;
import com.product.services.SendDataToServer;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateFormView {

	private Activity activity;
	private String listnerItem="";
	/**
	 * Receives the option name chosen in the popup and writes it into whichever choice field was
	 * tapped last.
	 */
	private PopupSelectListner listner;
	private LinearLayout formRootView;
	private LayoutInflater inflater;
	private Button reset,submit;
	private List<EditText> viewsList;
	/**
	 * Set by a choice field's click handler just before the popup opens, so the listener knows
	 * which field to fill.
	 */
	private EditText clicked_ET;
	private int listSize;
	/**
	 * The date field tapped last; onDateSet writes the formatted date into it.
	 */
	private View dateView;
	/**
	 * insertId "-1" marks a new record; any other value is the key of an existing row to edit.
	 */
	private String formId,title,insertId,userId;
	private  ArrayList<Object> list;
	private View view;
	private Context context;
	private static final String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Set to today in displayDatePopUp, then overwritten with the picked date in onDateSet.
	 */
	private int year,month,day;

	public CreateFormView(Activity actvity){
		try {
			context=AppController.getInstance();
			this.activity=actvity;
			inflater=(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Inflated once here; setFormViewComponents adds the field rows into formRootView, and
			// getFormView hands this root out.
			view=inflater.inflate(R.layout.form_entry_view_creation, null);
			formRootView=(LinearLayout)view.findViewById(R.id.formRootView);

			listner=new PopupSelectListner() {

				@Override
				public void setItem(String name) {

					clicked_ET.setText(""+name);

				}
			};

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only runs with a non-empty field list, because it focuses the first field and needs at least
	 * one EditText.
	 */
	private void setEvents() {
		if(listSize>0){
			this.reset=(Button) view.findViewById(R.id.uiBTN_Reset);
			this.submit=(Button) view.findViewById(R.id.uiBTN_Submit);
			reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyUtilities.KeyBoardHide(activity);
					resetFormData();

				}
			});
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyUtilities.KeyBoardHide(activity);
					validateFormData();

				}
			});
			// Field i is found through the id set with et.setId(i), so this list keeps the same
			// order as list.
			viewsList=new ArrayList<EditText>();
			for (int i = 0; i < list.size(); i++) {
				viewsList.add((EditText)formRootView.findViewById(i));	
			}
			viewsList.get(0).requestFocus();
		}
	}

	/**
	 * Returns the form view.
	 */
	public View getFormView(){
		return this.view;		
	}
	/**
	 * Clears every field's text. It is also called after a successful save, just before the
	 * activity finishes.
	 */
	private void resetFormData() {
		listSize=list.size();
		for (int i = 0; i < listSize; i++) {
			viewsList.add((EditText) formRootView.findViewById(i));
			
			EditText editText = viewsList.get(i);
			editText.setText("");
			
			
		}
		
	}
	/**
	 * this method is used to validate form data and save to db  
	 */
	private void validateFormData() {
		try {
			boolean isInvalidForm=false;
			listSize=list.size();
			// Checks fields in order and stops at the first failure, focusing that field and
			// showing a toast.
			for (int i = 0; i < listSize; i++) {
				viewsList.add((EditText) formRootView.findViewById(i));	
				EditText editText = viewsList.get(i);
				String data = editText.getText().toString();

				FormKeysT formKeysT = (FormKeysT) list.get(i);
				// The email format is checked only for the "Email Id" field, and only when
				// MyUtilities.isNull(data) returns true.
				if(formKeysT.getFieldName().equals("Email Id")&&MyUtilities.isNull(data)){

					if(!data.matches(emailRegex)){
						isInvalidForm=true;
						editText.requestFocus();
						MyUtilities.showToast(context,"Please enter valid email");
						break;
					}
				}else{
					// "Patient Name" and "Mobile Number" fail when MyUtilities.isNull(data)
					// returns false. setFormViewComponents keeps the marker drawable on these two
					// labels.
					if((formKeysT.getFieldName().equals("Patient Name")||formKeysT.getFieldName().equals("Mobile Number"))&&!MyUtilities.isNull(data)){
						isInvalidForm=true;
						editText.requestFocus();						
						MyUtilities.showToast(context,"Please fill out "+((FormKeysT) list.get(i)).getFieldName());
						break;

					}
				}
			}
			if(!isInvalidForm){
				ContentValues map = new ContentValues();
				// Builds the column list from the field names with spaces removed. For example, a
				// text field "Patient Name" becomes "PatientName TEXT ," and a date field becomes
				// a DATETIME column.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < listSize; i++) {
					viewsList.add((EditText) formRootView.findViewById(i));
					if(!"date".equalsIgnoreCase(((FormKeysT) list.get(i)).getComponentType())){

						sb.append(((FormKeysT) list.get(i)).getFieldName().replace(" ", "") +" " +"TEXT"+" ,");
					}else{

						sb.append(((FormKeysT) list.get(i)).getFieldName().replace(" ", "") + " " +"DATETIME"+" ,");
					}
				}
				// Adds fixed bookkeeping columns after the form fields, so every form table
				// carries the user, the sync flag, the save time and insertId.
				sb.append("UserId TEXT ,isSync INTEGER ,mDate DATETIME ,insertId TEXT");
				// The table name is the title with spaces removed. "IF NOT EXISTS" makes repeat
				// submits reuse the existing table.
				DBUtil.getDBUtil(context).createTable("CREATE TABLE IF NOT EXISTS "+ this.title.replace( " ", "")+"(_id INTEGER PRIMARY KEY,"+sb.toString()+")");

				for (int i = 0; i < listSize; i++) {
					viewsList.add((EditText) formRootView.findViewById(i));
					EditText editText = viewsList.get(i);
					FormKeysT formKeysT=(FormKeysT)list.get(i);
					String val=""+editText.getText();
					// A checkbox value is a comma-separated list of labels. Each trimmed label is
					// replaced by its option id when OPTIONS has a match, and kept as text
					// otherwise. For example, "A, B" with only A matching id 7 becomes "7, B".
					if("checkbox".equals(formKeysT.getComponentType())){
						String[] multipleValues = val.split("\\,");
						int length=multipleValues.length;
						List<String> ids=new ArrayList<>();
						for(int j=0; j<length; j++){	
							// each selected value is mapped to its option id
							String optionVal=multipleValues[j].trim();
							String optionId=optionVal;
							ArrayList<Object> optionObjects = DBUtil.getDBUtil(context).getAllValuesFromTable("OPTIONS", "fid ='"+escapeSql(formId)+ "'and fieldName='"+escapeSql(formKeysT.getFieldName())+"' and optionVal='"+escapeSql(optionVal)+ "'",new FormsOptionsT());
							if(optionObjects.size()>0){
								optionId=((FormsOptionsT)optionObjects.get(0)).getOptionId();
							}
							ids.add(optionId);
						}
						// List.toString gives "[7, B]", so the brackets are stripped to leave "7,
						// B".
						val=ids.toString().replace("[", "").replace("]", "");

					}else{

						// Dropdown and radio fields hold a single label. It is swapped for its
						// option id when found, and otherwise the typed text is stored.
						if("dropdown".equals(formKeysT.getComponentType())||"radiobutton".equals(formKeysT.getComponentType())){

							ArrayList<Object> optionObjects = DBUtil.getDBUtil(context).getAllValuesFromTable("OPTIONS", "fid ='"+escapeSql(formId)+ "'and fieldName='"+escapeSql(formKeysT.getFieldName())+"' and optionVal='"+escapeSql(editText.getText().toString())+ "'",new FormsOptionsT());
							if(optionObjects.size()>0){
								val=((FormsOptionsT)optionObjects.get(0)).getOptionId();
							}
						}
					}
					// The column key is the field name without spaces, matching the name used in
					// the CREATE TABLE statement above.
					map.put(((FormKeysT) list.get(i)).getFieldName().replace(" ", ""), val); 

				}
				map.put("UserId",userId );
				// A new or edited row starts unsynced (0). SendDataToServer is started below only
				// when online.
				map.put("isSync",0 );	
				map.put("mDate",MyUtilities.getCurrentDateNTime() );					
				map.put("insertId",insertId );
				// "-1" means a new record. Success on insert is any row id other than -1, while an
				// update must report exactly one affected row.
				if(insertId.equals("-1")){
					long isInserted = DBUtil.getDBUtil(context).insertTable(this.title.replace( " ", ""), null, map);
					if(isInserted!=-1){						
						resetFormData();
						MyUtilities.showToast(context, "Succesfully saved ");
						if(MyUtilities.isOnline(context)){
							String[] strings={""};
							new SendDataToServer(2,"").execute(strings);
						}
						// The activity closes only on success. On failure the form stays open with
						// its data so the user can retry.
						activity.finish();
					}else{
						MyUtilities.showToast(context, "Error while saving ");
					}
				}else{
					long isUpdate = DBUtil.getDBUtil(context).updateTable(this.title.replace( " ", ""),"insertId ='"+escapeSql(insertId)+"'", map);
					if(isUpdate==1){					
						resetFormData();
						MyUtilities.showToast(context, "Succesfully edited ");
						if(MyUtilities.isOnline(context)){
							String[] strings={""};
							new SendDataToServer(2,"").execute(strings);
						}
						activity.finish();
					}else{
						MyUtilities.showToast(context, "Error while editing ");
					}
				}

			}
		} catch (Exception e) {
			// Any exception during validation or saving falls through to the same "Error while
			// saving" toast, even when editing.
			e.printStackTrace();
			MyUtilities.showToast(context, "Error while saving ");
		}


	}


	/**
	 * Stores the form context, then creates one labelled row per field. The component type decides
	 * how each EditText behaves: free text, a taller textarea, a popup chooser, a date picker or
	 * numbers only.
	 */
	public void setFormViewComponents(ArrayList<Object> list,String title,final String formId,String insertId,String userId ){
		try {
			this.formId=formId;
			this.title=title;
			this.insertId=insertId;
			this.userId=userId;

			this.list=list;
			this.listSize=list.size();
			for (int i = 0; i < listSize; i++) {
				final FormKeysT formKeysT = (FormKeysT) list.get(i);
				View formItemView = inflater.inflate(R.layout.form_item, null);
				TextView tv=(TextView)formItemView.findViewById(R.id.uiTV);		
				tv.setText(formKeysT.getFieldName()+" ");
				// Clears the label's drawable for every field except the two that validation
				// requires.
				if(!formKeysT.getFieldName().equals("Patient Name")&&!formKeysT.getFieldName().equals("Mobile Number")){
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				EditText et=(EditText)formItemView.findViewById(R.id.uiET);

				// Ids 0 to n-1 are how later methods fetch the fields with
				// formRootView.findViewById(i).
				et.setId(i);

				if(formKeysT.getComponentType() != null && formKeysT.getComponentType().equalsIgnoreCase("text")){

					et.setCursorVisible(true);
					et.setFocusableInTouchMode(true);

				} else if(formKeysT.getComponentType() != null && formKeysT.getComponentType().equalsIgnoreCase("textarea")){

					et.setCursorVisible(true);
					et.setFocusableInTouchMode(true);
					// Fixed height of 150 pixels with a 15-pixel bottom margin. Gravity.TOP starts
					// the text at the top of the box.
					LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,150);
					llp.setMargins(0,0,0,15);
					et.setGravity(Gravity.TOP);
					et.setLayoutParams(llp);

				} else if(formKeysT.getComponentType() != null && (formKeysT.getComponentType().equalsIgnoreCase("dropdown") ||
						formKeysT.getComponentType().equalsIgnoreCase("checkbox") || formKeysT.getComponentType().equalsIgnoreCase("radiobutton"))){

					et.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown, 0);
					// Removing the key listener stops typing, so the value can only come from the
					// popup or picker.
					et.setKeyListener(null);

					et.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clicked_ET=(EditText)v;

							// Options are fetched each time the field is tapped, filtered by form
							// id and field name.
							ArrayList<Object> optionObjects = DBUtil.getDBUtil(context).getAllValuesFromTable("OPTIONS", "fid ='"+escapeSql(formId)+"'and fieldName='"+escapeSql(formKeysT.getFieldName())+ "'",new FormsOptionsT());
							listnerItem=formKeysT.getFieldName();
							// The field's current text is passed along with the component type.
							// MyUtilities.showMyPoup gets both, and the chosen name comes back
							// through listner.setItem.
							final Dialog d =	MyUtilities.showMyPoup(activity,optionObjects, listner, "Select "+formKeysT.getFieldName(),formKeysT.getComponentType(),clicked_ET.getText().toString());

							if(!d.isShowing()){
								d.show();
							}

						}
					});

				} else if(formKeysT.getComponentType() != null && formKeysT.getComponentType().equalsIgnoreCase("date")){

					et.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.date, 0);
					et.setKeyListener(null);
					et.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dateView=v;
							displayDatePopUp();	

						}
					});

				} else if(formKeysT.getComponentType() != null && formKeysT.getComponentType().equalsIgnoreCase("number")){
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
					et.setCursorVisible(true);
					et.setFocusableInTouchMode(true);
					// Number fields accept at most 10 characters.
					setEditTextMaxLength(et, 10);

				}

				formRootView.addView(formItemView,i);

			}
			// With no fields, the bottom area is hidden and setEvents does nothing.
			if(listSize<=0){
				((LinearLayout)view.findViewById(R.id.bottomLL)).setVisibility(View.GONE);

			}
			// Runs after all rows are added, because it looks the fields up by id.
			setEvents();
			// For an existing record, the saved values are loaded after the fields and viewsList
			// exist.
			if(!insertId.equals("-1")){
				setFormEditData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Replaces any filters already on the field with a single length limit.
	 */
	public void setEditTextMaxLength(EditText edt_text, int length){
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		edt_text.setFilters(FilterArray);
	}

	/**
	 * Doubles single quotes so values can sit inside quoted SQL literals. For example, O'Neil
	 * becomes O''Neil; null is returned as null.
	 */
	private static String escapeSql(String value){
		return value==null ? null : value.replace("'", "''");
	}

	private DatePickerDialog.OnDateSetListener admisionDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			year=selectedYear;
			month=selectedMonth;
			day=selectedDay;
			// DatePicker months count from 0, so 1 is added before formatting.
			month=month+1;
			String fday="";
			String smonth="";
			// Day and month are padded to two digits. For example, selectedMonth 2 and day 5 give
			// "-03-05" after the year.
			if((""+selectedDay).length()==1){			
				fday="0"+selectedDay;
			}else{fday=""+selectedDay;}
			if((""+month).length()==1){			
				smonth="0"+month;
			}else{smonth=""+month;}
			((EditText)dateView).setText(new StringBuilder().append(year).append("-").append(smonth).append("-").append(fday));

		}
	};

	private void displayDatePopUp() {

		// The picker opens on today's date.
		final Calendar c = Calendar.getInstance();

		year =c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		day=c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(activity, admisionDatePickerListener, year, month, day);
		datePicker.show();
	}
	private void setFormEditData(){
		try {
			// FORMKEYS rows for this form tell readValuesFromTable which columns to read for the
			// saved row.
			ArrayList<Object> formKeys=DBUtil.getDBUtil(context).getAllValuesFromTable("FORMKEYS", "fid ='"+escapeSql(formId)+"'", new FormKeysT());
			ArrayList<Object> data = DBUtil.getDBUtil(context).readValuesFromTable(title.replace( " ", ""), formKeys, "insertId ='"+escapeSql(insertId)+"'");
			listSize=list.size();
			// Only the first matching row is used; its keys are field names with spaces removed.
			LinkedHashMap<String,String> map=(LinkedHashMap<String,String>)data.get(0);
			for (int i = 0; i < listSize; i++) {
				FormKeysT formKeysT=(FormKeysT)list.get(i);
				viewsList.add((EditText) formRootView.findViewById(i));
				EditText editText= viewsList.get(i);
				if(formKeysT.getComponentType() != null && (formKeysT.getComponentType().equalsIgnoreCase("dropdown") ||
						formKeysT.getComponentType().equalsIgnoreCase("checkbox") || formKeysT.getComponentType().equalsIgnoreCase("radiobutton"))){


					// Choice fields are stored as option ids and are shown again as option labels.
					// When nothing matches, the field keeps its current text. A checkbox keeps its ids
					// as "31, 33", shown as "Consultation, Diagnostics".
					String labels="";
					// Concatenating with "" turns a missing value into the text "null", which
					// matches no option id, so the field keeps its text.
					for(String optionId : (""+map.get(formKeysT.getFieldName().replaceAll(" ",""))).split(",")){
						ArrayList<Object> optionObjects = DBUtil.getDBUtil(context).getAllValuesFromTable("OPTIONS", "fid ='"+escapeSql(formId)+ "'and fieldName='"+escapeSql(formKeysT.getFieldName())+"' and optionId='"+escapeSql(optionId.trim())+"'",new FormsOptionsT());
						if(optionObjects.size()>0){
							labels+=(labels.length()>0?", ":"")+((FormsOptionsT)optionObjects.get(0)).getOptionVal();
						}
					}
					if(labels.length()>0){
						editText.setText(labels);
					}
				}else{
					// Text, number and date fields show the stored value as it is.
					editText.setText(map.get(formKeysT.getFieldName().replaceAll(" ","")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
