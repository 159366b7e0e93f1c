/*
 * Builds a settings dialog as a list of rows described by ViewItem objects. Callers add items with
 * the add* methods and then show the dialog; onCreate hands the list to SettingAdapter, which
 * creates each row's view the first time it is needed and caches it. The dialog registers itself
 * as the switch, spinner, click and text listener on the row controls and forwards each event to
 * one SettingDialogInterface. Controls are tagged with the row's title string id so the handler
 * can tell rows apart. Items must be added, and setCamVer called, before the dialog is first
 * shown, because the view cache and the version text are set up only in onCreate.
 */
package com.IxroBex.camera_control_app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;

import java.util.ArrayList;

/**
 * Implements the listener interfaces itself so every row control shares this instance; each
 * callback does nothing unless a listener has been set.
 */
public class SettingDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher {
	
	ListView lstView;
	/**
	 * Null until setListener is called; every callback checks it, so events that arrive earlier
	 * are dropped.
	 */
	SettingDialogInterface listener = null;
	Context theContext;
	int theTitle;
	/**
	 * Row descriptions in display order; an item's list index is its ListView position.
	 */
	ArrayList<ViewItem> items;
	TextView txtCamVer, txtCamVerTitle;
	/**
	 * Raw firmware number, shown scaled down by 10000 in txtCamVer.
	 */
	int CamFWVer;
	
	public SettingDialog(Context context, int title)  {
		 
		super(context,R.style.PinkDialogTheme);
		
		 theContext = context;
		 theTitle = title;
		 items = new ArrayList<ViewItem>();
	 }
	
	 /**
	  * Linear search that returns the first item whose title string id matches, or null if none
	  * does; if two rows share a title id, only the first can be found.
	  */
	 public ViewItem findViewItemById(int id)  {
		 ViewItem result = null; 
		 for (ViewItem item: items ) {
			 if (item.getId() == id) {
				 result = item;
				 break;
			 }
		 }
		 return result;
	 }
	 
	 int getTitleId()  {
		 return theTitle;
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {

		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call comes first; the
		// title set below shows in that bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.setting_menu);
		
		setTitle(theTitle);
	    
		lstView = (ListView) this.findViewById(R.id.listViewSetting);
		// The adapter sizes its view cache from items.size() at this moment, so an item added
		// after onCreate would have no cache slot.
		SettingAdapter apt = new SettingAdapter(theContext);
		lstView.setAdapter(apt);
		
		txtCamVer = (TextView) this.findViewById(R.id.txtCamVer);
		txtCamVerTitle = (TextView) this.findViewById(R.id.txtCamVerTitle);
		
		Button btnok = (Button) this.findViewById(R.id.btnOK);
				
		// CamFWVer is read only here, so a later setCamVer does not refresh the text.
		setCamVerText();
	    
	    btnok.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v)  {
				
				// The OK handler runs before dismiss; dismissing then stops the dialog, so
				// endDialog in onStop follows handleOKClick.
				if (listener != null)   
					listener.handleOKClick();
				
				SettingDialog.this.dismiss();
			}
		});	    
	}
	
	@Override
	protected void onStop()  {
		// endDialog runs on every stop, whether the dialog closed through the OK button or any
		// other way.
		if (listener != null)   
			listener.endDialog();
		
		super.onStop();
	}
	
	/**
	 * Uses the views found in onCreate, so it works only after the dialog has been created.
	 */
	public void setCamVerTextVisibility(int Visibility)  {
		txtCamVer.setVisibility(Visibility);
		txtCamVerTitle.setVisibility(Visibility);
	}
	
	public void setCamVer(int DSC_FWVer)  {
		CamFWVer = DSC_FWVer;
	}
	
	private void setCamVerText()  {
		// Dividing by 10000 and multiplying back cancel out, so this is round(CamFWVer) / 10000 as
		// a float: 10203 gives 1.0203 and 20000 gives 2.0.
		float fwversion = Math.round((float)CamFWVer / 10000f * 10000f) / 10000f;
		txtCamVer.setText(new String(Float.toString(fwversion)));		
	}
	
	 /**
	  * The add* methods only append descriptions; no view exists until the adapter asks for that
	  * row.
	  */
	 public void addHeaderViewItem(int titleId)  {
		 items.add(new HeaderViewItem(titleId));
	 }
	 
	 public void addTextViewItem(int titleId)  {
		 items.add(new TextViewItem(titleId));
	 }
	 
	 public void addSwitchViewItem(int titleId, boolean current)  {
		 items.add(new SwitchViewItem(titleId,current));
	 }
	 
	 public void addSpinnerViewItem(int titleId, int entrys, int selected) {
		 items.add(new SpinnerViewItem(titleId, entrys, selected));
	 }
	 
	 public void addEditTextSpinnerViewItem(int titleId, int textValue, int max_num, int entrys, int selected) {
		 items.add(new EditTextSpinnerViewItem(titleId, textValue, max_num, entrys, selected));
	 }
	 
	 public void addInfoTextViewItem(int titleId)  {
		 items.add(new InfoTextViewItem(titleId));
	 }	
	
	public void setListener(SettingDialogInterface theListener) {
		listener = theListener;
	}
	
	/**
	 * Base of every row, holding a type code, the title string id that also serves as the row id,
	 * and an enabled flag that starts true and is applied to the controls when the view is
	 * created.
	 */
	abstract class ViewItem {
		 		 
		 protected boolean mEnabled;
		 
		 /**
		  * Only records the flag; subclasses that own controls also push it to them once their
		  * view exists.
		  */
		 public void setEnabled(boolean flag) {
			 mEnabled = flag;
		 }
		 
		 static final int TYPE_HEADER = 1;
		 static final int TYPE_SWITCH = 2;
		 static final int TYPE_TEXT = 3;
		 static final int TYPE_SPINNER = 4;
		 static final int TYPE_EDITTEXT_SPINNER = 5;
		 static final int TYPE_INFOTEXT = 6;
		 
		 int mViewItemType;
		 int mViewItemStringId;
		 /**
		  * Set by createView; the adapter keeps its own reference to the same view.
		  */
		 View resultView;
		 
		 public ViewItem(int viewType, int titleId)  {
					 
			 mViewItemType = viewType;
			 mViewItemStringId = titleId;
			 mEnabled = true;
		}
		 
		 public int getType()  {
			 return mViewItemType;
		 }
		 
		 public int getId()  {
			 return mViewItemStringId;
		 }
		 
		 /**
		  * Called by SettingAdapter.getView the first time the row is needed, and the result is
		  * cached there.
		  */
		 public abstract View createView(Context context, LayoutInflater inflater);
	 }
	
	 class ViewInfo {
		 public int mViewItemStringId;
		 public int mPosition;
	 }
	 
	 class HeaderViewItem extends ViewItem { 
		 
		 private TextView textCtl;
		 
		 public HeaderViewItem(int titleId)  {
			
			 super(ViewItem.TYPE_HEADER, titleId);			
		}
		 
		 @Override
		 public View createView(Context context, LayoutInflater inflact)  {
		
			 this.resultView = inflact.inflate(R.layout.sectionheader_layout, null);		
			 textCtl = (TextView) this.resultView.findViewById(R.id.texControl);
		     this.textCtl.setText(this.mViewItemStringId);	
		     this.textCtl.setTag(this.mViewItemStringId);
				      
		     // The header row's view is tagged with the item itself, while its text carries the
		     // title id.
		     this.resultView.setTag(this);
		     return this.resultView;
		 }
		 
		 /**
		  * Only stores the flag; the header text itself is not enabled or disabled.
		  */
		 @Override
		 public void setEnabled(boolean flag) {
			 super.setEnabled(flag);
		 }
		 
	 }	
	 
	 class InfoTextViewItem extends ViewItem { 
		 
		 private TextView textCtl;
		 
		 public InfoTextViewItem(int titleId)  {
			
			 super(ViewItem.TYPE_INFOTEXT, titleId);			
		}
		 
		 @Override
		 public View createView(Context context, LayoutInflater inflact)  {
		
			 // Uses the header layout but sets no text, so the row stays blank until changeString
			 // fills it.
			 this.resultView = inflact.inflate(R.layout.sectionheader_layout, null);		
			 textCtl = (TextView) this.resultView.findViewById(R.id.texControl);
		     this.textCtl.setTag(this.mViewItemStringId);
				      
		     this.resultView.setTag(this);
		     return this.resultView;
		 }
		 
		 // Shows the title string followed by the given text
		 public void changeString(String AddStr) {
			 try {
				 // The title is read from resources on each call, so repeated calls replace the
				 // text rather than append to it. Before createView, textCtl is null, and the
				 // exception is caught and printed.
				 textCtl.setText(SettingDialog.this.getContext().getResources().getText(mViewItemStringId).toString() + AddStr);		 
			 }
			 catch(Exception ex) {
				 ex.printStackTrace();
			 }
		 }
		 
		 @Override
		 public void setEnabled(boolean flag) {
			 super.setEnabled(flag);
		 }
		 
	 }
	 
	 class TextViewItem extends ViewItem { 
		 
		 private TextView textCtl;
		 private TextView textGo;
		 
		 public TextViewItem(int titleId)  {
			
			 super(ViewItem.TYPE_TEXT, titleId);			
		}
		 
		 @Override
		 public View createView(Context context, LayoutInflater inflact)  {
			  
			 this.resultView = inflact.inflate(R.layout.text_layout, null);		
		     this.textCtl = (TextView) this.resultView.findViewById(R.id.texControl);
		     this.textCtl.setText(this.mViewItemStringId);
		     this.textCtl.setTag(this.mViewItemStringId);
		     // The label, the go mark and the row all forward clicks to the dialog, which calls
		     // handleTextClick with the clicked view. Each carries the title id as its tag, so the
		     // handler can read it from any of them.
		     this.textCtl.setOnClickListener(SettingDialog.this);
		    
		     this.textGo = (TextView) this.resultView.findViewById(R.id.textViewGoMark);
		     this.textGo.setTag(this.mViewItemStringId);
		     this.textGo.setOnClickListener(SettingDialog.this);
		     
		     this.textCtl.setEnabled(this.mEnabled);
			this.textGo.setEnabled(this.mEnabled);		    
		     
		     // Unlike the other rows, this row view's tag is the title id, not the item.
		     this.resultView.setTag(this.mViewItemStringId);
		     this.resultView.setOnClickListener(SettingDialog.this);				      
		     return this.resultView;
		 }
		 
		 @Override
		 public void setEnabled(boolean flag) {
		     super.setEnabled(flag);
		     // Null before createView; in that case the stored flag is applied when the view is
		     // made.
		     if (textCtl != null)
		        this.textCtl.setEnabled(flag);	 	     
		 }
	 }
	 
	 class SwitchViewItem extends ViewItem { 
		 
		 private Switch switchCtl;
		 /**
		  * Initial state only; after creation, the Switch holds the live value.
		  */
		 private Boolean mChecked;
		 
		 
		 public SwitchViewItem(int titleId,boolean checked)  {		
			 super(ViewItem.TYPE_SWITCH, titleId);
			 
			 mChecked = checked;
		}
		 
		 @Override
		 public View createView(Context context, LayoutInflater inflact)  {	
		
			 this.resultView = inflact.inflate(R.layout.switch_layout, null);		
		     
			 this.switchCtl = (Switch) this.resultView.findViewById(R.id.swControl);
		     this.switchCtl.setText(this.mViewItemStringId);	
		     this.switchCtl.setTag(this.mViewItemStringId);
		     // The listener is attached before setChecked, so an initial state that differs from
		     // the layout default already fires handleSettingChanged while the row is being
		     // created.
		     this.switchCtl.setOnCheckedChangeListener(SettingDialog.this);
		     this.switchCtl.setChecked(this.mChecked);
		     this.switchCtl.setEnabled(this.mEnabled);
		    
		     this.resultView.setTag(this);
		     return this.resultView;
		 }
		 
		 /**
		  * Both accessors use switchCtl directly and need the row view to exist.
		  */
		 public void setChecked(boolean flag) {
			 switchCtl.setChecked(flag);			
		 }
		 
		 public boolean isChecked() {			 
			return switchCtl.isChecked();  
		 }
				 
		 @Override
		 public void setEnabled(boolean flag) {
			 super.setEnabled(flag);
			
			 if (switchCtl != null)	
			     this.switchCtl.setEnabled(flag);
		 }
		 
	 }
	 
	 class SpinnerViewItem extends ViewItem {
		 
		 	private TextView textCtl;
		 	private Spinner spinner;
			private int mEntrys;
		    private int mSelected;
		 
		    public SpinnerViewItem(int titleId, int entrys, int selected) { 
				super(ViewItem.TYPE_SPINNER, titleId);
				
				mEntrys = entrys ;
				mSelected = selected;
			}
		    
		    @Override
		    public View createView(Context context, LayoutInflater inflact)  {
		    	
		    	     this.resultView = inflact.inflate(R.layout.spinder_layout, null);
		    	     
		    	     this.textCtl = (TextView) this.resultView.findViewById(R.id.textViewInfo);
				     this.textCtl.setText(this.mViewItemStringId);	
				     this.textCtl.setTag(this.mViewItemStringId);
				      
		    	
		    	     this.spinner = (Spinner) this.resultView.findViewById(R.id.spinnerPowerOff);
		    	     // Prompt, tag and label all use the title id, so the popup and the handler
		    	     // both identify the row.
		    	     this.spinner.setPromptId(this.mViewItemStringId);
		    	     // Attached before the entries and selection are set. A Spinner reports its
		    	     // selection once it is laid out, so handleSpinnerItemSelected can fire for
		    	     // the initial value, not only for user picks.
		    	     this.spinner.setOnItemSelectedListener(SettingDialog.this);
		    	     this.spinner.setTag(this.mViewItemStringId);
		    	     
		    	     // Tapping the label opens the spinner
		    	       this.textCtl.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SpinnerViewItem.this.spinner.performClick();
								
							}
						});
		    	     
		    	     setEntrys(context,mEntrys);
		    	     // mSelected must be a valid index into the string array passed as entrys.
		    	     spinner.setSelection(mSelected);
		    	     
		    	     this.textCtl.setEnabled(this.mEnabled);
				     this.spinner.setEnabled(this.mEnabled);
					
					 this.resultView.setTag(this);				      
					 return this.resultView;
		    }
		    
		    /**
		     * Loads a string-array resource into a new adapter, replacing any previous entries.
		     */
		    public void setEntrys(Context context, int stringArrayId)  {
		   	 
		   	 ArrayAdapter<CharSequence> adapter =
		    	      	ArrayAdapter.createFromResource(context,
		    	       stringArrayId,android.R.layout.simple_spinner_item);
		  
		    	      adapter.setDropDownViewResource
		    	      	(android.R.layout.simple_spinner_dropdown_item);
		    	      
		    	     spinner.setAdapter(adapter);
		    }
			
			/**
			 * setSelect and getSelect use spinner directly, so they need createView to have run.
			 */
			public void setSelect(int index) {
				spinner.setSelection(index);
			}
			
			public int getSelect() {
				return spinner.getSelectedItemPosition();
			}
		   
		    @Override
		    public void setEnabled(boolean flag) {
		    	super.setEnabled(flag);
		    	if (spinner != null)
		        this.spinner.setEnabled(flag);
		    	if (textCtl != null)
		        this.textCtl.setEnabled(flag);
		    }
		
	 }	 

	 class EditTextSpinnerViewItem extends ViewItem {
		 
		 	private TextView textshow;
		 	private EditText editdata;
		 	private Spinner spinnerctl;
			private int mEntrys;
		    private int mSelected;
		    /**
		     * Boxed so that toString can turn the initial number into the EditText's text.
		     */
		    private Integer editvalue;
		    private int max_num;
		 
		    public EditTextSpinnerViewItem(int titleId, int editText, int max, int entrys, int selected) { 
				super(ViewItem.TYPE_EDITTEXT_SPINNER, titleId);
				
				mEntrys = entrys;
				mSelected = selected;
				editvalue = editText;
				max_num = max;
			}
		    
		    @Override
		    public View createView(Context context, LayoutInflater inflact)  {
		    	
		    	     this.resultView = inflact.inflate(R.layout.editext_spinder_layout, null);
		    	     
		    	     this.textshow = (TextView) this.resultView.findViewById(R.id.textshow);
		    	     this.textshow.setText(this.mViewItemStringId);	
		    	     this.textshow.setTag(this.mViewItemStringId);	    	     
		    	     
		    	     this.spinnerctl = (Spinner) this.resultView.findViewById(R.id.spinnerctl);
		    	     this.spinnerctl.setPromptId(this.mViewItemStringId);	 		    	      		    	     
		    	     this.spinnerctl.setTag(this.mViewItemStringId);
		    	     this.spinnerctl.setOnItemSelectedListener(SettingDialog.this);
		    	     
		    	     this.editdata = (EditText) this.resultView.findViewById(R.id.editTextdata);
		    	     // The watcher is added before setText, so filling in the initial value
		    	     // already calls handleEditTextChanged.
		    	     this.editdata.addTextChangedListener(SettingDialog.this);
		    	     this.editdata.setText(editvalue.toString());
		    	     this.editdata.setTag(this.mViewItemStringId);		    	     
		    	     // Shows the allowed range as a hint, for example max 99 gives "1-99"; the
		    	     // typed value is not checked against it here.
		    	     this.editdata.setHint("1-" + max_num);
		    	     
		    	     // Same rule as SpinnerViewItem: mSelected must be an index into the string
		    	     // array.
		    	     setEntrys(context,mEntrys);
		    	     spinnerctl.setSelection(mSelected);
		    	     		    	     
		    	     this.editdata.setEnabled(this.mEnabled);
				     this.spinnerctl.setEnabled(this.mEnabled);
					
					 this.resultView.setTag(this);				      
					 return this.resultView;
		    }
		    
		    public void setEntrys(Context context, int stringArrayId)  {
		   	 
		   	 ArrayAdapter<CharSequence> adapter =
		    	      	ArrayAdapter.createFromResource(context,
		    	       stringArrayId,android.R.layout.simple_spinner_item);
		  
		    	      adapter.setDropDownViewResource
		    	      	(android.R.layout.simple_spinner_dropdown_item);
		    	      
		    	     spinnerctl.setAdapter(adapter);
		    }
			
			public void setSelect(int index) {
				spinnerctl.setSelection(index);
			}
			
			// Falls back to the initial selection while the spinner has none
			public int getSelect() {
				int ret = 0;
				
				try {
					// Before createView, spinnerctl is null and the initial selection is the result.
					if(spinnerctl == null || spinnerctl.getSelectedItemPosition() == -1)
						ret = mSelected;
					else
						ret = spinnerctl.getSelectedItemPosition();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				return ret;
			}
			
			/**
			 * Updates the stored limit and the hint, and needs editdata to exist already.
			 */
			public void setMaxNum(int max) {
				max_num = max;
				this.editdata.setHint("1-" + max_num);
			}
			
			public void setEditText(String str) {
				editdata.setText(str);
			}
			
			public int getMaxNum() {
				return max_num;
			}
			
			public EditText getEditView() {
				return editdata;
			}
		   		   
		    @Override
		    public void setEnabled(boolean flag) {
		    	super.setEnabled(flag);
		        // Null before createView, when the stored flag is applied at creation instead.
		        if (editdata != null)
		        this.editdata.setEnabled(flag);
		    }
		
	 }		 
	 
	 class SettingAdapter extends BaseAdapter {
		 
		 	Context mContext;
		 	/**
		 	 * One slot per item, sized when the adapter is built in onCreate.
		 	 */
		 	View mViewArray[]; 
		 
		 public SettingAdapter(Context context)  {
			 
			 mContext = context;
			 mViewArray = new View[items.size()];
		}
		 
		 @Override
		 public int getCount(){
			 
			 // The count follows the live list while mViewArray keeps its original size, so the
			 // two agree only if no item is added after onCreate.
			 return items.size();
		 }

		@Override 
		public Object getItem(int position){
			// Returns the cached row view, or null for a row that has not been displayed yet.
			return mViewArray[position];
		}

		@Override 
		public long getItemId(int position){
			
			return position;
		}
		
		// Each row view is created once and cached; convertView is not reused
		@Override
		public View getView(int position, View convertView, ViewGroup parent)   {
			
			// Caching keeps each row's controls, listeners and state while scrolling, since a
			// recycled view would belong to another item.
			View viewout = mViewArray[position];
			
			if (viewout == null) {
				// getLayoutInflater here is the dialog's own inflater.
				viewout = items.get(position).createView(mContext,getLayoutInflater());
				mViewArray[position] = viewout;
			}
			
			return viewout;
			
		}				 
	 }
	 
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)  {
		
		// Only SwitchViewItem registers this listener, so the cast to Switch holds; the Switch's
		// tag gives the title id.
		if (listener != null)
			listener.handleSettingChanged((Switch)buttonView,isChecked);		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)  {
		 
		// Both spinner row types register here; parent is the Spinner, and its tag identifies the
		// row.
		if (listener != null)
			listener.handleSpinnerItemSelected((Spinner)parent,position);	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent)  {
	}
	
	@Override
	public void onClick(View v)  {
	
		// Receives clicks from the views of TextViewItem rows.
		if (listener != null)
			listener.handleTextClick(v);	
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)  {
       
    }

	@Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count)  {
       
    }
	
	@Override
    public void afterTextChanged(Editable s)  {
       
		// Called for every EditTextSpinnerViewItem field; the handler receives only the Editable,
		// not the field's view or tag.
		if (listener != null)
			listener.handleEditTextChanged(s);	
    }
	
	/**
	 * Receiver for all forwarded events: one method per widget kind, plus handleOKClick from the
	 * OK button and endDialog from onStop.
	 */
	public interface SettingDialogInterface {
		
		void handleSettingChanged(Switch sw, boolean isChecked);
		void handleSpinnerItemSelected(Spinner spn, int position);
		void handleTextClick(View v);
		void handleOKClick();
		void endDialog();
		void handleEditTextChanged(Editable s);
	}
}
