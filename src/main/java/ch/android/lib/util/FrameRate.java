/*
 * Estimates frames per second from a rolling window of the last 300 frame intervals, with check
 * called once per frame.
 */
package ch.android.lib.util;

public class FrameRate {
	private final int NOT_INITIALIZED = -1;
	private final int HISTORY_SIZE = 300;

	private int m_count;
	private int m_index = 0;
	private int[] m_timeHistory = new int[HISTORY_SIZE];
	/**
	 * The total starts at -1, so the running sum is one less than the real sum. For example, 300
	 * intervals of 16 ms give 4799, and the rate is 300*1000/4799 = 62.
	 */
	private int m_totalTime = NOT_INITIALIZED;
	private long m_preTime = System.currentTimeMillis();
	private long m_curTime = -1;
	private int m_delay = -1;

	public int getFrameRate() {
		return (m_totalTime > 0) ? m_count * 1000 / m_totalTime : 0;
	}
	
	public void check() {
		m_curTime = System.currentTimeMillis();
		m_delay = (int)(m_curTime - m_preTime);
		m_totalTime += m_delay;
		// The slot being overwritten holds the interval from 300 frames ago, or 0 on the first
		// pass, so subtracting it keeps the total equal to the window sum.
		m_totalTime -= m_timeHistory[m_index];
		m_timeHistory[m_index] = m_delay;
		m_index = (m_index + 1) % HISTORY_SIZE;
		if(m_count < HISTORY_SIZE) m_count++;
		m_preTime = m_curTime;
	}

	public boolean isCirculated()
	{
		return m_index == 0;
	}
}
