/*
 * Callback told of a failed login, with the protocol and user name.
 */
package ObveNor;

interface AuthFailureListener {
  void onAuthFailure(String protocol, String userName);
}
