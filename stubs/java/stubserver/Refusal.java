// Part of the stand-in for the app's backend: a refused request (result code and message of the reply).
package stubserver;

public class Refusal extends Exception {
    public final int code;

    public Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
