package event;

/**
 * Posted on the EventBus once a registration or an account completion has signed the user in.
 */
public class LoginSuccessEvent {
}
