/*
 * Loads ten sound clips into one SoundPool at construction and plays them by enum value. It keeps
 * the stream ID of each clip's latest playback so StopAll and StopIntro can stop it. Every
 * PlaySound call first stops the intro, then plays nothing while MainController.MusicOff is set.
 * Only the most recent stream of each clip is tracked, so StopAll cannot reach earlier overlapping
 * plays of the same clip.
 */
package helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import obnotix.jodete.MainController;
import obnotix.jodete.R;

public class SoundHelper
{	
	public enum Sounds
	{
		Next,
		Back,
		Card,
		CardSelect,
		Alert,		
		Intro,	
		Ganaste,
		Perdiste,
		Win,
		Deal
	}
	
	private SoundPool sounds;
	/**
	 * Sample IDs returned by SoundPool.load, one per enum value, passed to play.
	 */
	private int next, back, card, cardSelect, alert, intro, ganaste, perdiste, win, deal;
	/**
	 * Latest stream ID per clip; zero until first played, and play returns zero on failure, which
	 * is why the stop calls test for > 0.
	 */
	private int nextStream, backStream, cardStream, cardSelectStream, alertStream, introStream,ganasteStream, perdisteStream, winStream, dealStream;
	
	public SoundHelper(Context ctx)
	{
		// Allows up to 15 simultaneous streams, routed to the music audio stream.
		sounds = new SoundPool(15,AudioManager.STREAM_MUSIC , 0);
		intro = sounds.load(ctx, R.raw.intro, 1);
		next = sounds.load(ctx, R.raw.clicnext, 1);
		back = sounds.load(ctx, R.raw.clicback, 1);
		card = sounds.load(ctx, R.raw.card, 1);
		cardSelect = sounds.load(ctx, R.raw.cardselect, 1);
		alert = sounds.load(ctx, R.raw.alert, 1);
		deal = sounds.load(ctx, R.raw.deal, 1);
		ganaste = sounds.load(ctx, R.raw.ganaste, 1);
		perdiste = sounds.load(ctx, R.raw.perdiste, 1);
		win = sounds.load(ctx, R.raw.win, 1);
	}
	
	public void PlaySound(Sounds sound)
	{
		// Runs before the MusicOff check, so any request, even with sound off or for Intro itself,
		// cuts a playing intro short.
		StopIntro();
		if (MainController.MusicOff) return;
		switch (sound)
		{
			case Next:
				// Arguments are sample, left and right volume 1, priority 0, loop 0 (play once)
				// and rate 1 (normal speed); the same pattern is used for every clip.
				nextStream = sounds.play(next, 1, 1, 0, 0, 1);
				break;
			case Back:
				backStream = sounds.play(back, 1, 1, 0, 0, 1);
				break;
			case Card:
				cardStream = sounds.play(card, 1, 1, 0, 0, 1);
				break;
			case CardSelect:
				cardSelectStream = sounds.play(cardSelect, 1, 1, 0, 0, 1);
				break;
			case Alert:
				alertStream = sounds.play(alert, 1, 1, 0, 0, 1);
				break;
			case Intro:	
				introStream = sounds.play(intro, 1, 1, 0, 0, 1);
				break;
			case Ganaste:	
				ganasteStream = sounds.play(ganaste, 1, 1, 0, 0, 1);
				break;
			case Perdiste:	
				perdisteStream = sounds.play(perdiste, 1, 1, 0, 0, 1);
				break;
			case Win:
				winStream = sounds.play(win, 1, 1, 0, 0, 1);
				break;
			case Deal:
				dealStream = sounds.play(deal, 1, 1, 0, 0, 1);
				break;
			default:
				break;
		}
	}
	
	public void StopAll()
	{
		if (nextStream > 0) sounds.stop(nextStream);
		if (backStream > 0) sounds.stop(backStream);
		if (cardStream > 0) sounds.stop(cardStream);
		if (cardSelectStream > 0) sounds.stop(cardSelectStream);
		if (alertStream > 0) sounds.stop(alertStream);
		if (introStream > 0) sounds.stop(introStream);
		if (ganasteStream > 0) sounds.stop(ganasteStream);
		if (perdisteStream > 0) sounds.stop(perdisteStream);
		if (winStream > 0) sounds.stop(winStream);
		if (dealStream > 0) sounds.stop(dealStream);
	}
	
	public void StopIntro()
	{
		if (introStream > 0) sounds.stop(introStream);
	}
}
