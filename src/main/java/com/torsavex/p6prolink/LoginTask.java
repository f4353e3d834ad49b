/*
 * Runs one session request for the login screen off the UI thread, then applies the outcome on the
 * screen. The constructor keeps the typed connection values and a mode. doInBackground publishes
 * them to TaskData's static fields and asks SessionRepository.updateSession for a Connection. Only
 * mode "LOGIN" can fail, when no connection comes back, and then the connector's SQL state and
 * message are kept. On the UI thread, onPostExecute ends the process for "EXIT", opens the project
 * list on success, or marks input fields with the error.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.sql.Connection;

/**
 * Opens the database session in the background and reports the result
 * on the login screen.
 */
class LoginTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Screen whose loginTask reference, progress overlay and input fields this task updates when
     * it finishes.
     */
    final kris_04_1_Login loginScreen;
    private Context context;

    // 입력한 정보의 임시 저장용 변수 
    private String userId = null;
    private String password = null;
    private String serverHost = null;
    private String databaseName = null;
    private String serverPort = null;
    private String sqlState = null;
    private String errorMessage = null;
    /**
     * Chooses the behaviour: "LOGIN" checks the connection, "EXIT" ends the process in
     * onPostExecute, and any other value returns true and so opens the project list.
     */
    private String mode = null;

    LoginTask(kris_04_1_Login login,
              Context context,
              String serverHost,
              String serverPort,
              String databaseName,
              String userId,
              String password,
              String mode) {
        this.loginScreen = login;
        this.context = context;

        this.userId = userId;
        this.password = password;
        this.serverHost = serverHost;
        this.databaseName = databaseName;
        this.serverPort = serverPort;
        this.mode = mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        // Published to TaskData's static fields before updateSession is called, so the values are
        // already in place when the session is built.
        TaskData.userName = userId;
        TaskData.password = password;
        TaskData.serverHost = serverHost;
        TaskData.databaseName = databaseName;
        TaskData.serverPort = serverPort;
        TaskData.sessionAction = mode;

        SessionRepository session = new SessionRepository(context);
        Connection connection = session.updateSession(context);

        // LOGIN 모드에서 연결이 없으면 실패, 오류 정보를 보관
        switch (mode) {
            case "LOGIN":
                if (connection != null) {
                    return true;
                } else {
                    // Copied only on failure; after a successful login both stay null.
                    sqlState = session.connector.sqlState;
                    errorMessage = session.connector.errorMessage;
                    return false;
                }
            default:
                return true;
        }
    }

    /**
     *  Result of processed connection is supplied.
     */
    @Override
    protected void onPostExecute(final Boolean success) {

        // Runs on the UI thread and first clears the screen's reference to this finished task and
        // hides the progress overlay, before any branch below.
        loginScreen.loginTask = null;
        loginScreen.showProgress(false);

        if (mode.equals("EXIT")) {
            // The cached tables are cleared, so the process ends now.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (success) {
            // A successful login opens the project list.
            Intent projectListIntent = new Intent(loginScreen.getApplicationContext(), kris_04_2_ProjectList.class);
            loginScreen.startActivity(projectListIntent);
        } else {
            int errorType;
            // Maps the SQL state to a field group by exact, case-sensitive match; for example
            // "08S01" gives 1, which marks the URL and port fields and focuses the port field. Any
            // unlisted state gives -1.
            switch (sqlState) {
                case "28000":
                    errorType = 0;
                    break;
                case "08S03":
                    errorType = 2;
                    break;
                case "S1000":
                    errorType = 3;
                    break;
                case "08S01":
                    errorType = 1;
                    break;
                default:
                    errorType = -1;
            }

            switch (errorType) {
                case 0: // 접근 조건 관련 메시지    28000
                    loginScreen.userIdField.setError(errorMessage);
                    loginScreen.passwordField.setError(errorMessage);
                    loginScreen.passwordField.requestFocus();
                    break;
                case 1:  // 서버 연결 실패 관련 메시지 08S01
                    loginScreen.databaseUrlField.setError(errorMessage);
                    loginScreen.databasePortField.setError(errorMessage);
                    loginScreen.databasePortField.requestFocus();
                    break;
                case 2:  // 08S03
                    loginScreen.databaseUrlField.setError(errorMessage);
                    loginScreen.databaseUrlField.requestFocus();
                    break;
                case 3:  // S1000
                    loginScreen.databaseNameField.setError(errorMessage);
                    loginScreen.databaseNameField.requestFocus();
                    break;
                default:
                    // For unlisted states the connector's message is not shown; a fixed resource
                    // message goes on the URL field instead.
                    loginScreen.databaseUrlField.setError(loginScreen.getString(R.string.error_no_connect));
                    loginScreen.databaseUrlField.requestFocus();
                    break;
            }
        }
    }

    // 백그라운드 프로세스 작업이 취소되었을 경우
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancellation, so the same cleanup
        // happens with no navigation or error marking.
        loginScreen.loginTask = null;
        loginScreen.showProgress(false);
    } // onCancelled

}
