/*
 * Runs a started, unbound service that creates a CurrentAppServer in onCreate and runs its
 * acceptLoop on one background thread, begun by the first start command. Later start commands
 * reuse that thread, and onDestroy closes the server's serverSocket.
 */
package cn.vallelia.sandbox.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import app.ui.CurrentAppServer;

public class ConnectionMgrService extends Service {
	private LoopRunnable loopRunnable = null;
	private CurrentAppServer manager;
	
	/**
	 * Keeps a reference to the enclosing service so run can reach its manager; run stays inside
	 * acceptLoop for as long as that call lasts, which is why it gets its own thread.
	 */
	final class LoopRunnable implements Runnable {
		private ConnectionMgrService service;
		public final void run()
		{
			this.service.manager.acceptLoop();
		}
		
		private LoopRunnable(){
			service = ConnectionMgrService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = new CurrentAppServer(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = super.onStartCommand(intent, flags, startId);
		// The null check starts the loop thread only once per service instance, however many times
		// startService is called.
		if(loopRunnable == null) {
			loopRunnable = new LoopRunnable();
			new Thread(loopRunnable).start();
		}
		return res;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Closing the socket is the only shutdown step here; an IOException while closing is
			// dropped.
			manager.serverSocket.close();
		} catch (IOException e) {
		}
	}
}
