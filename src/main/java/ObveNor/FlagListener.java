/*
 * Callback that receives enabled states for a flag id and a provider id.
 */
package ObveNor;

public abstract interface FlagListener extends Listener {
  public abstract void onFlags(int flagId, int providerId, boolean[] isEnabled);
}
