/*
 * Callback that receives published data alone, with no key.
 */
package org.obvara.publish;

public interface ObjectListener {

	public void receive(Object data);

}
