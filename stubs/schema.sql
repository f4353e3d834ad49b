-- Stand-in for the remote project-scheduling database (SQL Server there, H2 here): just the
-- tables and columns the app's string resources name. Run by standin.RemoteDatabase.
CREATE TABLE PROJECT (proj_id INT PRIMARY KEY, proj_short_name VARCHAR(40) NOT NULL,
    plan_start_date TIMESTAMP, plan_end_date TIMESTAMP, last_recalc_date TIMESTAMP,
    orig_proj_id INT, project_flag CHAR(1));
CREATE TABLE PROJWBS (wbs_id INT PRIMARY KEY, proj_id INT NOT NULL, wbs_short_name VARCHAR(40),
    wbs_name VARCHAR(100), proj_node_flag CHAR(1));
CREATE TABLE CALENDAR (clndr_id INT PRIMARY KEY, clndr_name VARCHAR(255), day_hr_cnt DECIMAL(5,2));
-- SQL Server takes 'MM/dd/yy' text for a date; H2 does not, so the actual dates are text that
-- standin.UsDateTrigger stores as 'yyyy-MM-dd HH:mm:ss'.
CREATE TABLE TASK (task_id INT PRIMARY KEY, proj_id INT NOT NULL, clndr_id INT,
    task_code VARCHAR(40) NOT NULL, task_name VARCHAR(120), status_code VARCHAR(12) NOT NULL,
    act_start_date VARCHAR(19), act_end_date VARCHAR(19),
    early_start_date TIMESTAMP, early_end_date TIMESTAMP,
    phys_complete_pct DECIMAL(5,2), remain_drtn_hr_cnt DECIMAL(10,2));
CREATE TRIGGER TASK_ACT_DATES BEFORE INSERT, UPDATE ON TASK FOR EACH ROW CALL 'standin.UsDateTrigger';
CREATE TABLE MEMOTYPE (memo_type_id INT PRIMARY KEY, seq_num INT, eps_flag CHAR(1), proj_flag CHAR(1),
    wbs_flag CHAR(1), task_flag CHAR(1), memo_type VARCHAR(255));
CREATE TABLE TASKMEMO (memo_id INT PRIMARY KEY, task_id INT NOT NULL, memo_type_id INT NOT NULL,
    proj_id INT NOT NULL, task_memo VARCHAR(4000), create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    update_date TIMESTAMP, delete_date TIMESTAMP);
