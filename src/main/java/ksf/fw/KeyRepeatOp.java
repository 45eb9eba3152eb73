/*
 * Produces repeated key events while a key stays held on a component that has inner focus. After
 * delay ms it queues one release event. It then queues press and release pairs, each followed by
 * half of intervalTime, until the key is released, focus leaves, or shutflg is set. Every
 * generated event carries KEY_NONE_KEY_REPEAT_OP as its third argument.
 */
package ksf.fw;

import ksf.component.KComponent;
import ksf.component.KEvent;

public class KeyRepeatOp implements Runnable {
	private int repeatKey = 0;
	private int intervalTime = 0;
	private int delay = 0;
	public KComponent targetComponent = null;
	/**
	 * Checked once per loop pass before a pair is queued, so setting it stops repeats after the
	 * current sleep.
	 */
	public boolean shutflg = false;
	
	public KeyRepeatOp(int key, int interval, KComponent comp, int del) {
		repeatKey = key;
		// Two event-loop intervals are subtracted with a floor of 10; with a 10 ms check interval,
		// 100 gives 80, and 25 or 30 gives 10.
		if((interval - BaseMain.cvs.getCheckInterval() * 2) > 10){
			intervalTime = interval - BaseMain.cvs.getCheckInterval() * 2;
		}else{
			intervalTime = 10;
		}
		targetComponent = comp;
		delay = del;
	}
	
	public void run() {
		try {
			Thread.sleep(delay);
			KEvent ke = new KEvent(KComponent.EVT_ON_KEY_RELEASED, repeatKey, KComponent.KEY_NONE_KEY_REPEAT_OP);
			if(targetComponent.isPressed(repeatKey) && targetComponent.attribute(KComponent.A_INNER_FOCUS) == 1){
				//1回目実行
				ResManager.pushEvent(ke);
				// The first repeat comes half an interval after this release; for intervalTime 80
				// that is 40 ms.
				Thread.sleep(intervalTime/2);
			}
			while(targetComponent.isPressed(repeatKey)&& targetComponent.attribute(KComponent.A_INNER_FOCUS) == 1){
				KEvent ke_press = new KEvent(KComponent.EVT_ON_KEY_PRESSED, repeatKey, KComponent.KEY_NONE_KEY_REPEAT_OP);
				KEvent ke_release = new KEvent(KComponent.EVT_ON_KEY_RELEASED, repeatKey, KComponent.KEY_NONE_KEY_REPEAT_OP);
				if(shutflg){
					break;
				}
				ResManager.pushEvent(ke_press);
				// Each press and release pair takes intervalTime in all, for example 40 plus 40
				// ms.
				Thread.sleep(intervalTime/2);
				ResManager.pushEvent(ke_release);
				Thread.sleep(intervalTime/2);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
