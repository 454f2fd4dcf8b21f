/*
 * Keeps a thread idling in one-millisecond sleeps until complete() ends it after switching off
 * ticks and passing an end command to the comm's ZModem.
 */
package taldario.zmodem;

import android.os.SystemClock;

import taldario.ftdx.FTDIComm;

public class ZmodemThread extends Thread {
	private FTDIComm comm;
	private ZModem zmodem;
	/**
	 * Volatile so that run() sees the change that complete() makes from another thread.
	 */
	private volatile boolean RUN = true;

	public ZmodemThread( FTDIComm comm ) {
		this.comm = comm;
		zmodem = new ZModem( this.comm );
	}
	
	public void complete() {
		try {
			this.comm.getZModem().performTickActivate( false );
			EndZModemCommand endCommand = new EndZModemCommand();
			comm.getZModem().performZModemRx( endCommand.getData() , endCommand.getLength() );
			// Reached only if both calls return normally. An exception skips this, so the loop
			// keeps running.
			RUN = false;
		}catch( Exception e) {
			// failures while ending the transfer are ignored
		}
	}
	
	public void jni_call() {
		
	}
	
	public void run() {
		while( RUN ) {
			SystemClock.sleep( 1 );
		}
	}

	public ZModem getZmodem() {
		return zmodem;
	}
}
