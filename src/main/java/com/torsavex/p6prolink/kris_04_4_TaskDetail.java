package com.torsavex.p6prolink;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*=======================================================
CLASS: kris_04_4_TaskDetail
=========================================================*/
public class kris_04_4_TaskDetail extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener{

	/* =======================
	  Variable Declarations
	 ========================== */
	
	View progressBar;
    TextView taskNameView;
    TextView taskCodeView;
    EditText actualStartField;
    EditText actualEndField;
    EditText completePctField;
    EditText remainingHoursField;
    TextView dayHoursView;
    private TextView completePctLabel;
    private TextView daysLabel;
	private ImageView completeIcon;
	private ImageView remainingIcon;
	
	/**
	 * prevTaskId and nextTaskId are compared with TaskData.taskId so prev/next do not move
	 * taskPosition when the current task already matches.
	 */
	int prevTaskId = 0;
	int nextTaskId = 0;
	private int taskPosition = 0;
	String updateMessage = null;
	private TaskDetailLoader loadTask = null;
	TaskUpdateTask updateTask = null;
    private TaskDetailBridge backHandler;

	/**
	 * Shared scratch value for date parsing. Every method that sets it resets it to null, so no
	 * value carries over between calls.
	 */
	private Date parsedDate = null;
	
    // parses incoming "yyyy-MM-dd" dates; date fields display "MM/dd/yy"
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
	
	private TextWatcher dateWatcher = new DetailTextWatcher(this);

	/*==================================*
	 * M E T H O D : formatDateField 
	 *==================================*/
    private void formatDateField(EditText textbox) {
    	// Manually typed dates are reformatted;
    	// invalid or empty dates clear the field.
    	if(isValidDate(textbox.getText().toString()) &&
        	textbox.getText().toString().length() > 0){
    		try {
				// Parsing and re-formatting pads the text to "MM/dd/yy". An empty field passes
				// isValidDate but fails the length check, so it is cleared.
				parsedDate = displayDateFormat.parse(textbox.getText().toString());
				textbox.setText(displayDateFormat.format(parsedDate));				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}										    
    	}else
    		textbox.setText(null);
    	
    	parsedDate = null;
    	
    }
   
	/*==================================================*
	 * M E T H O D : setDateField 
	 *==================================================*/
    // Format and assign a date to the matching date field.
    // A null date clears the field.
	void setDateField(String date, String dateOption) {

		// Only "START" and "END" are handled; any other option changes nothing.
		if (date ==null)
			switch (dateOption){
			case "START":
				actualStartField.setText(null);
				break;
			case "END":
				actualEndField.setText(null);
				break;						
			}
		else {
			try {
				parsedDate = isoDateFormat.parse(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			switch (dateOption){
			case "START":
				actualStartField.setText(displayDateFormat.format(parsedDate));
				break;
			case "END":
				actualEndField.setText(displayDateFormat.format(parsedDate));
				break;						
			}	
		}
		parsedDate = null;
	}	
	
	/*=============================================*
	 * M E T H O D : isDateRangeValid 
	 *=============================================*/
    // Ensure end date is not less than start date.
	private boolean isDateRangeValid(EditText actStartDate, EditText actEndDate) {
		Date startDate, endDate;
		startDate = endDate = null;
		boolean isValid = true;

		// The range is checked only when both fields have text. One empty field counts as valid.
		boolean startIsEntered = actStartDate.length() > 0;
	    boolean endIsEntered = actEndDate.length() > 0;
	  
	    if(startIsEntered & endIsEntered){
		  try{
			  startDate = displayDateFormat.parse(actStartDate.getText().toString());
			  endDate = displayDateFormat.parse(actEndDate.getText().toString());
		  } catch(ParseException e){
			  e.printStackTrace();
		  }

	  	  // If either date fails to parse, the range is treated as valid.
	  	  if(startDate != null & endDate != null)
	  		 if(endDate.compareTo(startDate) < 0) 
	  			 isValid = false;

	    }  
		return isValid;
	}	
	
	/*=============================================*
	 * M E T H O D : isValidDate 
	 *=============================================*/	
    boolean isValidDate(String date) {
		// A non-empty date must be longer than 4 characters. It needs exactly two '/' and a digit
		// right after each one, and the parts must pass countInvalidDateParts. Example: "11/22/33"
		// has 2 slashes and the digits '2' and '3' after them, so invalidCount is 2. An empty
		// string is valid.
		int dashCount = 0;
		int invalidCount = 0;
		int position = 0;
		boolean isValid = true;
				
		if(date.length() > 4){
			for (int i = 0; i < date.length(); i++) {
				switch(date.charAt(i)){
				case '/':
					  dashCount++;
					  // position is the index just after the latest '/', so the next loop pass
					  // checks that character.
					  position = i + 1;
				  break;
				default: break;
				}
						
				if(i == position)
					switch(dashCount){
					case 1: if(date.charAt(i) >= '0' 
								&& date.charAt(i) <= '9')
								 invalidCount++;
					  break;
					case 2: if(date.charAt(i) >= '0' 
							&& date.charAt(i) <= '9')
							 invalidCount++;
					  break;			
					}																					
			}			
					
			// Invalid if any parts of date are not entered as expected
			if((dashCount != 2) || (invalidCount != 2))
				isValid = false;
			else{
				if(countInvalidDateParts(date) > 0)
					isValid = false;
							
			}							
					
		}else if(date.equals("")){isValid = true;}
		else isValid = false;
		return isValid;
	}

	/*================================================*
	 * M E T H O D : countInvalidDateParts 
	 *================================================*/	
    private int countInvalidDateParts(String date) {
		// Counts empty parts, month values above 12, day values above 31 and month or day parts
		// that are not numbers. The third part is only checked for emptiness. split drops
		// trailing empty strings, so "11/22/" gives two parts.
		int invalidWordCount = 0;
		String datePart[] = null;
		datePart = date.split("/");
			
		for(int i = 0; i < datePart.length; i++)
			if (datePart[i].equals("")) invalidWordCount++;
			else try {
	    	switch(i){
		    	case 0: if(Integer.valueOf(datePart[i]) > 12) invalidWordCount++;
		    	  	break;
		    	case 1: if(Integer.valueOf(datePart[i]) > 31) invalidWordCount++;
    	  		break;
		    }	
			} catch (NumberFormatException e) {
				invalidWordCount++;
			}
		return invalidWordCount;
	}

    /* ==================================================
       METHOD: setProgressVisible
    ===================================================== */
    // Show or hide the progress indicator
    void setProgressVisible(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Animate visibility of progress bar:
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new VisibilityListener(this, show));

    }

	/*=======================================================*
	 * M E T H O D : showStartDatePicker 
	 *=======================================================*/
	private DatePickerDialog startDatePicker;
	private void showStartDatePicker() {
		Calendar calendar = null;

		try {
			// The picker starts at TaskData.referenceDate, parsed as "MM/dd/yy", not at the
			// field's current text.
			Date dt = displayDateFormat.parse(TaskData.referenceDate);
			calendar = Calendar.getInstance();
			calendar.setTime(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		DatePickerDialog.OnDateSetListener startDatePickerListener = new StartDateListener(this);
		
		// open the date picker at the stored reference date
		startDatePicker = new DatePickerDialog(this, startDatePickerListener
		, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)			
		, calendar.get(Calendar.DAY_OF_MONTH));

	}
	
	/*===================================================*
	 * M E T H O D : showEndDatePicker 
	 *===================================================*/
	private DatePickerDialog endDatePicker;
	private void showEndDatePicker() {
		Calendar calendar = null;

		try {
			Date dt = displayDateFormat.parse(TaskData.referenceDate);
			calendar = Calendar.getInstance();
			calendar.setTime(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		DatePickerDialog.OnDateSetListener endDatePickerListener = new EndDateListener(this);

		// open the date picker at the stored reference date
		endDatePicker = new DatePickerDialog(this, endDatePickerListener
		, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)			
		, calendar.get(Calendar.DAY_OF_MONTH));

	}	
	
	/*=================================================*
	 * M E T H O D : enableCompletionFields 
	 *=================================================*/
	final void enableCompletionFields() {
		
		// The colour resource must be in a form Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		String enable_color = getString(R.string.color_visible);
	    	completePctField.setEnabled(true);
	    	remainingHoursField.setEnabled(true);

	    	completePctField.setTextColor(Color.parseColor(enable_color));
		    remainingHoursField.setTextColor(Color.parseColor(enable_color));
		    completePctLabel.setTextColor(Color.parseColor(enable_color));
		    daysLabel.setTextColor(Color.parseColor(enable_color)); 
	    	completeIcon.setVisibility(View.VISIBLE);
	    	remainingIcon.setVisibility(View.VISIBLE);
	}
	
	/*===================================================*
	 * M E T H O D : disableCompletionFields 
	 *===================================================*/
	final void disableCompletionFields() {
	    	
		String disable_color = getString(R.string.color_invisible);
    	completePctField.setEnabled(false);
        remainingHoursField.setEnabled(false);
    
		completePctField.setTextColor(Color.parseColor(disable_color));
	    remainingHoursField.setTextColor(Color.parseColor(disable_color));
	    completePctLabel.setTextColor(Color.parseColor(disable_color));
	    daysLabel.setTextColor(Color.parseColor(disable_color));	    	
	    completeIcon.setVisibility(View.INVISIBLE);
    	remainingIcon.setVisibility(View.INVISIBLE);		
	}	

	/*=================================================*
	 * M E T H O D : updateCompletionState 
	 *=================================================*/
	private void updateCompletionState() {
		// An empty start date disables the completion fields and clears percent complete.
		// Remaining hours keeps its text.
		switch(actualStartField.getText().toString().length()){
			case 0:
				disableCompletionFields();
				completePctField.setText(null);
				break;
			default:
				enableCompletionFields();
   				break;
		}
	}
	
	/*===============================================*
	 * M E T H O D : navigateNext 
	 *===============================================*/
	public void navigateNext(Intent intent) {
		// Relaunches this detail screen for TaskData.taskId with both flags set to 1 and finishes
		// the current instance; the list position follows the task.
		TaskData.selectedTaskPosition = taskPosition;
		int APP_RESUME_FROM = 1;
		int DB_SYNC_OPTION = 1;
		intent.putExtra(getString(R.string.intent_from_nextscreen), APP_RESUME_FROM);
		intent.putExtra(getString(R.string.intent_db_sync_option), DB_SYNC_OPTION);
		startActivity(intent);
		finish();
		
	}

    /* ==================================================
       METHOD: openTaskList
    ===================================================== */
    public void openTaskList(){
        // Returns to the task list with resume and sync flags of 1; finish() takes this screen off
        // the back stack.
        int APP_RESUME_FROM = 1;
        int DB_SYNC_OPTION = 1;

        Intent TASK_LIST = new Intent(getApplicationContext(), kris_04_3_TaskList.class);
        TASK_LIST.putExtra(getString(R.string.intent_from_nextscreen), APP_RESUME_FROM);
        TASK_LIST.putExtra(getString(R.string.intent_db_sync_option), DB_SYNC_OPTION);
        startActivity(TASK_LIST);
        finish();
    }

    @Override
    public void onBackPressed(){

        // Back is handled by TaskDetailBridge instead of the default finish.
        backHandler.openTaskList();
    }

	/*=======================================================*
	 * M E T H O D : onClick 
	 *=======================================================*/    
	@Override
	public void onClick(View v) {
	boolean formValid = true;
	View focusView = null;
    // Built on every click but only used by the prev/next cases.
    Intent intent = new Intent(getApplicationContext(), kris_04_4_TaskDetail.class);

	switch(v.getId()){
		case R.id.btnMemo:
			// open the memo screen for this task
			Intent memoIntent = new Intent(getApplicationContext(), kris_04_5_TaskMemo.class);
			memoIntent.putExtra(getString(R.string.act_id), taskCodeView.getText().toString());
			memoIntent.putExtra(getString(R.string.act_description), taskNameView.getText().toString());
			startActivity(memoIntent);
			finish();	
			break;
	    case R.id.btnMemoUpdate:
	    // Reset errors.
	    actualStartField.setError(null);
	    actualEndField.setError(null);
	    completePctField.setError(null);
	    remainingHoursField.setError(null);

	    // ensure start date is valid
	    if (!isValidDate(actualStartField.getText().toString())) {
		    actualStartField.setError(getString(R.string.error_invalid_start_date));
		    focusView = actualStartField;
		    formValid = false;
	    }

	    // ensure end date is valid
	    if (!isValidDate(actualEndField.getText().toString())){
		    actualEndField.setError(getString(R.string.error_invalid_end_date));
		    focusView = actualEndField;
		    formValid = false;
        }

	    // ensure end date is not less than start date 
	    if (!isDateRangeValid(actualStartField, actualEndField)) {
		    actualEndField.setError(getString(R.string.error_invalid_end_date));
		    focusView = actualEndField;
		    formValid = false;
	    }

	    // empty percentage means 0; over 100 is invalid
	    if(completePctField.getText().toString().equals(""))
	    	completePctField.setText("0");
	    // Values above 100 and text that is not a number, such as a lone ".", are rejected; 100
	    // itself passes.
	    boolean pctInvalid;
	    try {
	    	pctInvalid = Float.valueOf(completePctField.getText().toString()) > 100;
	    } catch (NumberFormatException e) {
	    	pctInvalid = true;
	    }
	    if(pctInvalid){
		    completePctField.setError(getString(R.string.error_invalid_comp_pct));
		    focusView = completePctField;
		    formValid = false;
	    }

	    // Empty hours becomes "0" so the Float.valueOf below gets a number. The 0 stays in the
	    // field even if the form is invalid.
	    if(remainingHoursField.getText().toString().equals(""))
	    	remainingHoursField.setText("0");
	    // Text that is not a number, such as a lone ".", is rejected.
	    try {
	    	Float.valueOf(remainingHoursField.getText().toString());
	    } catch (NumberFormatException e) {
	    	remainingHoursField.setError(getString(R.string.error_invalid_remain_days));
	    	focusView = remainingHoursField;
	    	formValid = false;
	    }
	    
	    if(formValid){
	    	setProgressVisible(true);
	    
	    updateTask = new TaskUpdateTask(this, kris_04_4_TaskDetail.this,
	    		taskNameView.getText().toString(),
	    		taskCodeView.getText().toString(),
				actualStartField.getText().toString(),
				actualEndField.getText().toString(),
	    		Float.valueOf(completePctField.getText().toString()),
				Float.valueOf(remainingHoursField.getText().toString()),
	    		Float.valueOf(dayHoursView.getText().toString()),
	    		TaskData.taskId,
	    		TaskData.projectId);
	    updateTask.execute((Void)null);
	    }
	    else
	    	focusView.requestFocus();
		break;
	    case R.id.btnClose:
	    	openTaskList();
		break;
	    case R.id.act_start_button:
		    showStartDatePicker();
		    startDatePicker.show();
	    	break;
	    case R.id.act_end_button:
		    showEndDatePicker();
		    endDatePicker.show();
	    	break;
	    case R.id.prev_TASK:
	    	// At the boundary taskPosition is unchanged, but the screen still reloads.
	    	if (TaskData.taskId != prevTaskId)
	    		taskPosition--;
	    	TaskData.taskId = prevTaskId;
	    	navigateNext(intent);
	    	break;
	    case R.id.next_TASK:
	    	if (TaskData.taskId != nextTaskId)
	    		taskPosition++;
	    	TaskData.taskId = nextTaskId;
	    	navigateNext(intent);
	    	break;
		default: break;
		}
	}
	
	/*=====================================================*
	 * M E T H O D : onCreate 
	 *=====================================================*/	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kris_05_task_detail);

        progressBar = findViewById(R.id.update_progress);

		taskNameView = (TextView) findViewById(R.id.editTASK_NAME);
        taskCodeView = (TextView) findViewById(R.id.editTASK_CODE);
        actualStartField = (EditText) findViewById(R.id.editACT_START_DATE);
        actualEndField = (EditText) findViewById(R.id.editACT_END_DATE);
        completePctField = (EditText) findViewById(R.id.editPHYS_COMPLETE_PCT);
        remainingHoursField = (EditText) findViewById(R.id.editREMAIN_DRTN_HR_CNT);
        dayHoursView = (TextView) findViewById(R.id.editDAY_HR_CNT);
        completePctLabel = (TextView) findViewById(R.id.comp_pcnt);
        daysLabel = (TextView) findViewById(R.id.day_s);
        completeIcon = (ImageView) findViewById(R.id.imageView_Complete_Percent);
        remainingIcon = (ImageView) findViewById(R.id.imageView_Remaining_Duration);

        taskPosition = TaskData.selectedTaskPosition;
        
        loadTask = new TaskDetailLoader(this, kris_04_4_TaskDetail.this, 
        										TaskData.taskId,
        										TaskData.projectId);
        
        loadTask.execute((Void) null);

		// disable percent complete and remaining work days until date is entered
		switch(actualStartField.length()){
		// Exactly 8 characters, the length of "MM/dd/yy", enables the completion fields.
		case 8:	enableCompletionFields();
			break;
		default:disableCompletionFields();
			break;
		}

		// attach listeners to widgets
        actualStartField.setOnEditorActionListener(this);
        actualEndField.setOnEditorActionListener(this);  
        // Only the start date has the text watcher.
        actualStartField.addTextChangedListener(dateWatcher);

        backHandler = new TaskDetailBridge(this, this);

	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kris_05_task_detail, menu);
        return true;
    }

	/*==================================================*
	 * M E T H O D : onEditorAction 
	 *==================================================*/    
    // Intercept data entered (i.e. editor) & respond accordingly
    @Override
    public boolean onEditorAction(TextView textBox, int keyID, KeyEvent keyEvent) {
    	switch(textBox.getId()){
    	case R.id.editACT_START_DATE:
    		// Only the Next action reformats the date and moves focus to percent complete.
    		if(keyID == EditorInfo.IME_ACTION_NEXT){
    			formatDateField(actualStartField);
    		// disable percent complete and remaining work days until date is entered
    			updateCompletionState();
    			completePctField.requestFocus();
    		} 
    		break;
    	case R.id.editACT_END_DATE:
	    	if (keyID == EditorInfo.IME_ACTION_NEXT){
	    		formatDateField(actualEndField);
	    		completePctField.requestFocus();
	    	}
    		break;
    	default: break;
    	}
    	
    	// Returning true consumes every editor action, including ones not handled above.
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean ret;

        switch (id) {
            case R.id.action_settings:
                Intent taskDetailIntent = new Intent(this, kris_05_4_Settings_TaskDetail.class);
                this.startActivity(taskDetailIntent);
                ret = true;
                break;
            default: ret = super.onOptionsItemSelected(item);
        }

        return ret;


    }	
}
