/*
 * Extends jME's stats state to measure frame rate and a running mean of used memory between
 * startCollecting and stopCollecting. Each update adds time and a frame, and samples memory about
 * once a second. createStatsRecord copies the mean memory, rounded frame rate and maximum memory
 * into a PerfReportMessage, and sendStats adds the device model and sends it through
 * EventReporter.
 */
package com.fenrevel;

import com.jme3.app.StatsAppState;
import com.prirevik.protocol.messages.PerfReportMessage;
import com.fenrevel.util.EventReporter;

public class SkateStatsAppState extends StatsAppState {
	
	protected float elapsedTime = 0f;
	protected int frameCount = 0;
	protected boolean collecting = false;
	/**
	 * Starting at 1 makes the first update after startCollecting take a sample at once, since 1
	 * plus any positive tpf exceeds 1.
	 */
	protected float sampleTimer = 1;
	protected long maxMemoryKb = Runtime.getRuntime().maxMemory() / 1000L;
	protected int sampleCount = 0;
	protected double averageMemory = 0.0;
	
	/**
	 * Counts frames and samples the used memory about once a second while collecting.
	 * @param tpf Time per frame
	 */
	@Override
	public void update( float tpf )
	{
		super.update(tpf);
		if( collecting )
		{
			elapsedTime += tpf;
			frameCount++;
			
			sampleTimer += tpf;
			if(sampleTimer > 1.0f) {
				Runtime runtime = Runtime.getRuntime();
				long current = (runtime.totalMemory() - runtime.freeMemory()) / 1000L;
				
				// Moving Average
				sampleCount++;
				if(sampleCount == 1) {
					averageMemory = current;
				} else {
					// Incremental mean: with samples 100 and 130, the second pass gives 130/2 +
					// 100*1/2 = 115.
					averageMemory = (current * (1.0 / (double)sampleCount)) + (averageMemory * (double)(sampleCount - 1.0) / (double)sampleCount);
				}

				sampleTimer = 0.0f;
			}
		}
	}
	
	// Reset and start sampling
	public void startCollecting() {
		collecting = true;
		elapsedTime = 0f;
		frameCount = 0;
		sampleCount = 0;
		averageMemory = 0.0;
		sampleTimer = 1;
	}
	
	// Stop sampling (leaving the results in the fps and memory fields)
	public void stopCollecting() {
		this.collecting = false;
	}
	
	public float getFps() {
		// With no collected frames this is 0/0, giving NaN, which Math.round in createStatsRecord
		// turns into 0.
		return (float)frameCount / elapsedTime;
	}
	
	public PerfReportMessage createStatsRecord() {
		PerfReportMessage message = new PerfReportMessage();
		
		EventReporter.getInstance().fillHeader(message.metrics);
		
		message.memoryMb = (int)averageMemory;
		message.lagCount = Math.round(getFps());
		message.crashCount = (int)maxMemoryKb;
		
		return message;
	}
	
	public void sendStats(String deviceModel) {		
		PerfReportMessage message = createStatsRecord();
		message.deviceModel = deviceModel;
		EventReporter.getInstance().send(message);
	}
}
