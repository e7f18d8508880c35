/*
 * Callback that receives published data along with the key it was published under.
 */
package org.obvara.publish;

public interface KeyedListener {

	public void receive(String key, Object data);

}
