/*
 * Declares the playback operations a player offers its callers: mute, progress, repeat and
 * autoplay settings, pause, resume and stop, state flags, URL, title and position.
 */
package app.control2;

public interface PlayerControl{
	
	public void setMute(boolean MuteFlag);
	public void setProgress(int progress,int total);
	public void setRepeat(boolean isRepeat);
	public void setAutoPlay(boolean autoPlay);
	public void pause();
	public void resume();
	public void stop();
	public void setPlayerFlags(boolean isPlaying, boolean datempty);
	public void setUrl(String url);
	public void setTitle(String title);
	public void setPosition(int Position);
	public String getUrl();
	
}
