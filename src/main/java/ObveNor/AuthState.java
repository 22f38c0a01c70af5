/*
 * Three authentication states: SentScramble, AuthSwitch and Authenticated.
 */
package ObveNor;

enum AuthState {
  SentScramble, AuthSwitch, Authenticated
}
