/*
 * Shows and saves the memo of one task. onCreate binds the views, displays the task code and name
 * passed in the launching intent, and starts MemoLoader for the task and project held in the
 * shared TaskData fields. The save button shows the progress bar and starts SaveTask with the memo
 * id, memo type id and edited text. Close calls navigateTo("ESC"), and Back goes through the
 * TaskMemoBridge. navigateTo starts the next screen with the resume and sync flags and finishes
 * this one.
 */
package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class kris_04_5_TaskMemo extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{

	/* =================================
	  Variable Declarations
	 ====================================*/
	
	// Widgets for this screen
	private TextView taskNameView;
	private TextView taskCodeView;

    EditText memoField;
    TextView memoIdView;
    TextView memoTypeIdView;
    TextView memoTypeView;
    Button saveButton;

    View progressBar;
    private TaskMemoBridge backHandler;

    // Values used to query database
	String activityId = null;
	private String activityDescription = null;
	String saveMessage = null;

	// Background tasks that load and save the memo
	private MemoLoader loadMemo = null;
	SaveTask saveMemo = null;

    // Show or hide the progress indicator
    void setProgressVisible(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Animate visibility of progress bar:
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new MemoVisibilityListener(this, show));

    }

    /* ==================================================
         METHOD: navigateTo
           Leaves the memo screen for the task list (SAVE)
           or the task detail (ESC)
        ===================================================== */
	public void navigateTo(String target) {
		Intent intent = null;
		
		switch(target){
        	case "ESC":
        		intent = new Intent(getApplicationContext(), kris_04_4_TaskDetail.class);        		
        		break;
        	case "SAVE":
        		intent = new Intent(getApplicationContext(), kris_04_3_TaskList.class);        		
        		break;
		}
		
			// Both flags are set to 1, the same values the detail screen sends when it moves on.
			// finish() runs after startActivity so this memo screen leaves the back stack.
			int APP_RESUME_FROM = 1;
			int DB_SYNC_OPTION = 1;
			intent.putExtra(getString(R.string.intent_from_nextscreen), APP_RESUME_FROM);
			intent.putExtra(getString(R.string.intent_db_sync_option), DB_SYNC_OPTION);
			startActivity(intent);
			finish();
	}

    @Override
    public void onBackPressed(){

        // backHandler is created only at the end of onCreate, so Back works once onCreate has
        // finished.
        backHandler.onEscape();
    }
	
	/*=======================================================*
	 * M E T H O D : onClick 
	 *=======================================================*/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnMemoUpdate:

            // The progress bar is shown before the save task starts, so it covers the whole
            // background save.
            setProgressVisible(true);

            // memoIdView and memoTypeIdView must hold integer text when Save is pressed, or
            // Integer.valueOf throws NumberFormatException before the task is created. The task
            // and project ids come from TaskData, not from the views.
            saveMemo = new SaveTask(this,
                    kris_04_5_TaskMemo.this,
                        Integer.valueOf(memoIdView.getText().toString()),
                        TaskData.taskId,
                        Integer.valueOf(memoTypeIdView.getText().toString()),
                        TaskData.projectId,
                        memoField.getText().toString());
              saveMemo.execute((Void)null);
				break;
    		case R.id.btnClose:
    			navigateTo("ESC");
    			break;					
			default:
				break;
		}
	}
	
	/*=====================================================*
	 * M E T H O D : onCreate 
	 *=====================================================*/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kris_06_task_memo);

        progressBar = findViewById(R.id.update_progress);
        
		taskNameView = (TextView) findViewById(R.id.editTASK_NAME);
        taskCodeView = (TextView) findViewById(R.id.editTASK_CODE);
        memoField = (EditText) findViewById(R.id.editTASK_MEMO);
        memoIdView = (TextView) findViewById(R.id.editMEMO_ID);
        memoTypeIdView = (TextView) findViewById(R.id.editMEMO_TYPE_ID);
        memoTypeView = (TextView) findViewById(R.id.editMEMO_TYPE);
        saveButton = (Button) findViewById(R.id.btnMemoUpdate);

		// Task code and name come from the launching intent
		Intent mIntent = getIntent();
		activityId = mIntent.getStringExtra(getString(R.string.act_id));
		activityDescription = mIntent.getStringExtra(getString(R.string.act_description));

		// If an extra is missing, String.valueOf(null) shows the text "null" rather than leaving
		// the view empty.
		taskCodeView.setText(String.valueOf(activityId));	
		taskNameView.setText(String.valueOf(activityDescription));	
		
        // The loader reads the ids from the static TaskData fields, not from the intent, so the
        // opening screen must already have set them.
        loadMemo = new MemoLoader(this, kris_04_5_TaskMemo.this, 
        										TaskData.taskId,
        										TaskData.projectId);
        
        loadMemo.execute((Void) null);

        backHandler = new TaskMemoBridge(this, this);

	}
}
