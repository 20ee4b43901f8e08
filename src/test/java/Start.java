/*
 * Each entry of the calls property, split on semicolons, becomes a method name plus String
 * arguments. That name is called by reflection on the matching public static method of
 * AppActivity. After each call the main looper is drained, so posted work runs before the next
 * call starts. Non-null results are printed, and the activity is then taken through pause, stop
 * and destroy.
 */
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host here, and makes the calls that the game's scripts make through
 * the bridge: mvn -q test -Dtest=Start -Dcalls="showRewardVideo reward;GetAndroidId x".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The user allows what the app asks for.
        ActivityController<AppActivity> controller = AppHost.launch(true);
        for (String call : System.getProperty("calls", "").split(";")) {
            // Trimming keeps a leading space from producing an empty name. An empty entry, such as
            // the one after a trailing ';', splits to [""] and is skipped.
            String[] words = call.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            // The null target suits static methods, and the cast to Object[] passes each String as
            // its own argument instead of one array argument.
            Object result = find(words[0], args.length).invoke(null, (Object[]) args);
            if (result != null) {
                System.out.println(words[0] + " returned " + result);
            }
            AppHost.idle();
        }
        controller.pause().stop().destroy();
    }

    private static Method find(String name, int arity) throws NoSuchMethodException {
        for (Method method : AppActivity.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == arity
                    && Arrays.stream(method.getParameterTypes()).allMatch(String.class::equals)) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + arity + " String arguments");
    }
}
