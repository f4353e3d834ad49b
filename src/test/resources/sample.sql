-- Sample data for the stand-in database, used by the tests (and by the README's example).
-- ALPHA (last recalc 03/15/26) counts 3 of its 4 tasks in the recalc window, BRAVO none of its 1;
-- COPY (a copy of ALPHA) and TEMPLATE (not a project) must not show.
INSERT INTO PROJECT VALUES (1, 'ALPHA', '2026-01-05 00:00:00', '2026-12-18 00:00:00', '2026-03-15 00:00:00', NULL, 'Y');
INSERT INTO PROJECT VALUES (2, 'BRAVO', '2026-04-01 00:00:00', NULL, '2026-06-01 00:00:00', NULL, 'Y');
INSERT INTO PROJECT VALUES (3, 'COPY', '2026-01-05 00:00:00', '2026-12-18 00:00:00', '2026-03-15 00:00:00', 1, 'Y');
INSERT INTO PROJECT VALUES (4, 'TEMPLATE', '2026-01-05 00:00:00', '2026-12-18 00:00:00', '2026-03-15 00:00:00', NULL, 'N');
INSERT INTO PROJWBS VALUES (10, 1, 'ALPHA', 'Alpha plant upgrade', 'Y');
INSERT INTO PROJWBS VALUES (11, 1, 'ALPHA.1', 'Alpha phase one', 'N');
INSERT INTO PROJWBS VALUES (20, 2, 'BRAVO', 'Bravo office fit-out', 'Y');
INSERT INTO PROJWBS VALUES (30, 3, 'COPY', 'Alpha copy', 'Y');
INSERT INTO PROJWBS VALUES (40, 4, 'TEMPLATE', 'Template', 'Y');
INSERT INTO CALENDAR VALUES (1, 'Standard 8h', 8);
INSERT INTO TASK VALUES (101, 1, 1, 'A1000', 'Design', 'TK_Complete', '2026-02-16 00:00:00', '2026-02-27 00:00:00', '2026-02-16 00:00:00', '2026-02-27 00:00:00', 100, 0);
INSERT INTO TASK VALUES (102, 1, 1, 'A1010', 'Build', 'TK_Active', '2026-03-02 00:00:00', NULL, '2026-03-02 00:00:00', '2026-04-10 00:00:00', 50, 24);
INSERT INTO TASK VALUES (103, 1, 1, 'A1020', 'Test', 'TK_NotStart', NULL, NULL, '2026-05-04 00:00:00', '2026-05-22 00:00:00', 0, 40);
INSERT INTO TASK VALUES (104, 1, 1, 'A1030', 'Handover', 'TK_NotStart', NULL, NULL, '2026-09-01 00:00:00', '2026-09-11 00:00:00', 0, 64);
INSERT INTO TASK VALUES (201, 2, 1, 'B1000', 'Fit-out', 'TK_NotStart', NULL, NULL, '2026-12-01 00:00:00', '2026-12-18 00:00:00', 0, 80);
INSERT INTO MEMOTYPE VALUES (1, 1, 'N', 'N', 'N', 'Y', 'General');
INSERT INTO TASKMEMO (memo_id, task_id, memo_type_id, proj_id, task_memo) VALUES (7, 102, 1, 1, 'General note');
