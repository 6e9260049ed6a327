package cn.galretia.dybus.moon.mkAPI;

/**
 * Names the remote action of a traffic request (the "action" field of its body).
 */
public class MKTrafficAction {

    private final String action;

    public MKTrafficAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
