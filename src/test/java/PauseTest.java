import org.junit.Test;

public class PauseTest {
    @Test
    public void starOrRightSoftKeyInTheGameReturnsToTheMainMenu() {
        Phone.toMainMenu();
        for (int pause : new int[] {'*', -7}) {
            Phone.toGame(3, 0, 0);
            Phone.press(pause);
            Phone.awaitScreen("mainMenu");
        }
    }
}
