package com.dralerix.diguo.template;

/**
 * Singleton through which the bridges reach the game handler, the activity hosting the game.
 */
public class PubShareService {
    private static PubShareService INSTANCE;
    private GameHandlerInterface gameHandler = null;

    private PubShareService(){
    }

    public static synchronized PubShareService getInstance(){
    	if( INSTANCE == null ){
    		INSTANCE = new PubShareService();
    	}
    	return INSTANCE;
    }

    public void setGameHandler(GameHandlerInterface handler){
    	gameHandler = handler;
    }

    public GameHandlerInterface getGameHandler(){
    	return gameHandler;
    }
}
