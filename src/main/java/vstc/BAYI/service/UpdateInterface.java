/*
 * Single no-argument callback contract, method named ation.
 */
package vstc.BAYI.service;

public interface UpdateInterface {
	
	public void ation();

}
