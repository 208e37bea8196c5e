package quickfix.today.application;

/**
 * Where the backend is. The system property "quickfix.host" names it (a run or a test points it
 * at the stub backend's port); the default is this machine.
 */
public class ApplicationSetting {

    /**
     * The backend's base URL, ending in "/", to which callers append the request name.
     */
    public String getHost() {
        return System.getProperty("quickfix.host", "http://localhost:8080/");
    }
}
