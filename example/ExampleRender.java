import org.prisanex.sdk.ComputerEvents;
import org.prisanex.sdk.Render;

/**
 * An example theme's render class: applying the theme (装配) calls renderEntry.
 */
public class ExampleRender {
    /**
     * Registers a desktop render that prints the window handle it is given.
     *
     * @param version the version that the program passes
     * @return 0 on success
     */
    public static int renderEntry(String version) {
        ComputerEvents.computerEvent(ComputerEvents.EventTyp.Desktop, new Render() {
            @Override
            public void render(long hwnd) {
                System.out.println("Example theme renders on window " + hwnd);
            }
        });
        return 0;
    }
}
