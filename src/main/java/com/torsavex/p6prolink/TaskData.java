package com.torsavex.p6prolink;

/** TaskData Class
 * Static fields hold the process-wide state the screens and tasks share;
 * instance fields hold one session, task or memo record
 * ************************ */
public class TaskData {

	/** Connection settings from the manifest meta-data (ConfigLoader) */
	public static String driverClass;
	public static String urlScheme;
	public static String connectionOptions;

	/** Local table schemas (ConfigLoader), run by DatabaseHelper.onCreate */
	public static String createLoginTable;
	public static String createProjectTable;
	public static String createTaskTable;
	public static String createWbsTable;
	public static String createCalendarTable;
	public static String createMemoTypeTable;
	public static String createTaskMemoTable;

	/** Login values (LoginTask), read by RemoteConnector and SessionRepository */
	public static String serverHost;
	public static String serverPort;
	public static String databaseName;
	public static String userName;
	public static String password;
	/** "LOGIN" or "EXIT" */
	public static String sessionAction;

	/** Options "true" or "false": the recalc-date window and keeping the session row */
	public static String dbSelectOption;
	public static String dbInfoOption;

	/** Login fields stashed before the login settings open */
	public static String savedUrl;
	public static String savedPort;
	public static String savedDbName;
	public static String savedUserId;
	public static String savedPassword;

	/** Default memo type (MemoSyncManager) */
	public static int defaultMemoTypeId;
	public static String defaultMemoTypeName;

	/** Selected project and task */
	public static int projectId;
	public static String referenceDate;
	public static int selectedProjectPosition;
	public static String selectedProjectShortName;
	public static int taskId;
	public static int selectedTaskPosition;

	/** Session record (SessionRepository.readSession) */
	public int sessionId;
	public String savedAt;
	public String sessionHost;
	public String sessionPort;
	public String sessionDatabase;

	/** Task record (TaskRepository.loadTask, TaskUpdateTask) */
	public String taskCode;
	public String taskName;
	public String statusCode;
	public String actStartDate;
	public String actEndDate;
	public float percentComplete;
	public float remainingHours;
	public float hoursPerDay;
	public int prevTaskId;
	public int nextTaskId;
	public int searchType;
	public String searchKeyword;

	/** Memo record (MemoSyncManager, SaveTask) */
	public int memoId;
	public int memoTypeId;
	public String memoText;
	public String memoTypeName;
	public String createDate;
	/** "GO", "NOGO" or the error message of the last save */
	public String status;

}
