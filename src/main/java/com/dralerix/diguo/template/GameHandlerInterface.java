package com.dralerix.diguo.template;

/**
 * What the shared service code asks of the activity hosting the game: posting work to its UI
 * thread, the banner, and purchases.
 */
public interface GameHandlerInterface {
	void loadHandlerPostMethod(Runnable r);
	void showAD(boolean isVisible);
	void setADLayoutUp(boolean isUp);
	void purchaseItemWithPuchaseID(String purchaseID);
}
