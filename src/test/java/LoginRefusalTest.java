import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

/** The login from the start with a wrong password: the stand-in refuses it (LoginTest's cache and account). */
public class LoginRefusalTest {
	@AfterClass
	public static void stop() throws Exception {
		LoginTest.stop();
	}

	@Test
	public void aWrongPasswordEndsTheLoginWithTheRefusalCodeAtTheTitleState() throws Exception {
		LoginTest.start("wrong");
		StartTest.waitFor(() -> NativeLibraries.displayOffset != 0 && GameCaches.activeConnection == null);
		assertEquals(3, NativeLibraries.displayOffset); // the stand-in's code for a wrong name or password
		assertEquals(0, LoginState.defaultIndex); // the login ended
		Thread.sleep(200);
		assertEquals(3, ClientState.pendingCount); // still the title state
		assertNull(LocalPlayerHolder.localPlayer);
	}
}
