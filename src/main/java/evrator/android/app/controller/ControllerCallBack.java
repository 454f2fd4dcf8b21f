/*
 * Carries a model reference and an Arg runnable, and runs that runnable either directly on the
 * calling thread or posted to a Handler if one is set. setRunnable must be called before execute.
 * Arguments are stored on the Arg before it runs, so its run() reads them from m_args.
 */
package evrator.android.app.controller;

import android.os.Handler;

import evrator.Logger;

import taldario.models.mObridgeModel;

public class ControllerCallBack {
	
	private mObridgeModel model;
	private Handler handler;
	public static class Arg implements Runnable{

		protected Object[] m_args;
		
		
		public void setArgs(Object ... args)
		{
			m_args = args;
			// The logging reads args[0], so at least one argument must be passed.
			Logger.Log("CONFIGS","Set args "+args[0]);
		}
		
		/**
		 * Stores the arguments and then runs on the current thread.
		 */
		public void run(Object ...args) {
			setArgs(args);
			run();	
		}
		@Override
		public void run() {
			
		}	
	}
	
	private Arg callback;
	
	public void sethandler(Handler h){
		handler = h;
	}
	
	public mObridgeModel getModel(){
		return(model);
	}
	
	public void setRunnable(Runnable r){
		// The runnable must be an Arg or a subclass of it, because of this cast.
		callback = (Arg) r;
	}
	
	public void setModel(mObridgeModel model){
		this.model = model;
	}
	
	public void execute(){
		
		if(handler==null)
		callback.run();
		else handler.post(callback);
	}
	
	public void execute( Object... args){
		if(handler==null)
		callback.run(args);
		else{
			// The arguments are stored before posting, so run() on the handler's thread sees them
			// in m_args.
			callback.setArgs(args);
			handler.post(callback);
		}
	}
}
