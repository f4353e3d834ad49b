package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        kris_04_1_Login login = launch();
        for (int id : new int[] {R.id.editDATABASE_URL, R.id.editDATABASE_PORT, R.id.editDATABASE_NAME,
                R.id.editDATABASE_USER_ID, R.id.editDATABASE_PASSWORD}) {
            assertEquals("", ((EditText) login.findViewById(id)).getText().toString());
        }
        assertNotNull(login.findViewById(R.id.P6ProLink_Login_button));
    }
}
