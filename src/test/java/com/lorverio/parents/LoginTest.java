package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void startShowsTheSignInForm() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void teacherSignsInToTheTeacherHome() {
		LoginActivity login = signIn("13800000001", "123456");
		MainActivity home = next(login, MainActivity.class);
		assertTrue(home != null);
	}

	@Test
	public void wrongPasswordKeepsTheFormAndSaysWhy() {
		LoginActivity login = signIn("13800000001", "wrong");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
	}
}
