package unnamed;

/**
 * Options of the sign-in API.
 */
public class SignInOptions {
}
