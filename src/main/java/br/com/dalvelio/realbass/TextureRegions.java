/*
 * Holds the texture regions for the app's screens: header, logo, buttons, string, solo fretboard
 * parts, seek bar, pad, five dot images and a tiled countdown. Each field has a plain getter and
 * setter with no checks, so a getter returns null until its setter has run.
 */
package br.com.dalvelio.realbass;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Instances are filled in through the setters and read back through the getters; the class itself
 * loads and draws nothing.
 */
public class TextureRegions {

	private TextureRegion cabecalho;
	private TextureRegion logo;
	private TextureRegion botaoPlay;
	private TextureRegion botaoStop;
	/**
	 * Record button has two regions, one for each state, so callers choose between
	 * botaoRecordAtivo and botaoRecordInativo.
	 */
	private TextureRegion botaoRecordAtivo;
	private TextureRegion botaoRecordInativo;
	private TextureRegion botaoConfig;
	private TextureRegion botaoSetup;
	private TextureRegion botaoPlus;
	private TextureRegion string;
	private TextureRegion soloCasaZero;
	/**
	 * The solo scale image is split across two regions, soloEscalaPt1 and soloEscalaPt2, with
	 * soloCasaZero held apart from them.
	 */
	private TextureRegion soloEscalaPt1;
	private TextureRegion soloEscalaPt2;
	private TextureRegion fundoSolo;
	/**
	 * Background and indicator of the seek bar are stored as separate regions.
	 */
	private TextureRegion seekFundo;
	private TextureRegion seekIndicador;
	private TextureRegion pad;
	/**
	 * One dot region per letter (b, e, a, d, g), each set and read on its own.
	 */
	private TextureRegion bDot;
	private TextureRegion eDot;
	private TextureRegion aDot;
	private TextureRegion dDot;
	private TextureRegion gDot;
	/**
	 * The only tiled region here, so it can hold several frames in one texture.
	 */
	private TiledTextureRegion countdown;
	

	
	public TextureRegion getCabecalho() {
		return cabecalho;
	}

	public void setCabecalho(TextureRegion cabecalho) {
		this.cabecalho = cabecalho;
	}

	public TextureRegion getLogo() {
		return logo;
	}

	public void setLogo(TextureRegion logo) {
		this.logo = logo;
	}

	public TextureRegion getBotaoPlay() {
		return botaoPlay;
	}

	public void setBotaoPlay(TextureRegion botaoPlay) {
		this.botaoPlay = botaoPlay;
	}

	public TextureRegion getBotaoStop() {
		return botaoStop;
	}

	public void setBotaoStop(TextureRegion botaoStop) {
		this.botaoStop = botaoStop;
	}

	public TextureRegion getBotaoRecordAtivo() {
		return botaoRecordAtivo;
	}

	public void setBotaoRecordAtivo(TextureRegion botaoRecordAtivo) {
		this.botaoRecordAtivo = botaoRecordAtivo;
	}

	public TextureRegion getBotaoRecordInativo() {
		return botaoRecordInativo;
	}

	public void setBotaoRecordInativo(TextureRegion botaoRecordInativo) {
		this.botaoRecordInativo = botaoRecordInativo;
	}

	public TextureRegion getBotaoConfig() {
		return botaoConfig;
	}

	public void setBotaoConfig(TextureRegion botaoConfig) {
		this.botaoConfig = botaoConfig;
	}

	public TextureRegion getBotaoSetup() {
		return botaoSetup;
	}

	public void setBotaoSetup(TextureRegion botaoSetup) {
		this.botaoSetup = botaoSetup;
	}

	public TextureRegion getBotaoPlus() {
		return botaoPlus;
	}

	public void setBotaoPlus(TextureRegion botaoPlus) {
		this.botaoPlus = botaoPlus;
	}

	public TextureRegion getString() {
		return string;
	}

	public void setString(TextureRegion string) {
		this.string = string;
	}

	public TextureRegion getSoloCasaZero() {
		return soloCasaZero;
	}

	public void setSoloCasaZero(TextureRegion soloCasaZero) {
		this.soloCasaZero = soloCasaZero;
	}

	public TextureRegion getSoloEscalaPt1() {
		return soloEscalaPt1;
	}

	public void setSoloEscalaPt1(TextureRegion soloEscalaPt1) {
		this.soloEscalaPt1 = soloEscalaPt1;
	}

	public TextureRegion getSoloEscalaPt2() {
		return soloEscalaPt2;
	}

	public void setSoloEscalaPt2(TextureRegion soloEscalaPt2) {
		this.soloEscalaPt2 = soloEscalaPt2;
	}

	public TextureRegion getFundoSolo() {
		return fundoSolo;
	}

	public void setFundoSolo(TextureRegion fundoSolo) {
		this.fundoSolo = fundoSolo;
	}

	public TextureRegion getSeekFundo() {
		return seekFundo;
	}

	public void setSeekFundo(TextureRegion seekFundo) {
		this.seekFundo = seekFundo;
	}

	public TextureRegion getSeekIndicador() {
		return seekIndicador;
	}

	public void setSeekIndicador(TextureRegion seekIndicador) {
		this.seekIndicador = seekIndicador;
	}

	public TextureRegion getPad() {
		return pad;
	}

	public void setPad(TextureRegion pad) {
		this.pad = pad;
	}

	/**
	 * The lowercase letter after "get" and "set" in these dot accessors follows the field names as
	 * they are.
	 */
	public TextureRegion getbDot() {
		return bDot;
	}

	public void setbDot(TextureRegion bDot) {
		this.bDot = bDot;
	}

	public TextureRegion geteDot() {
		return eDot;
	}

	public void seteDot(TextureRegion eDot) {
		this.eDot = eDot;
	}

	public TextureRegion getaDot() {
		return aDot;
	}

	public void setaDot(TextureRegion aDot) {
		this.aDot = aDot;
	}

	public TextureRegion getdDot() {
		return dDot;
	}

	public void setdDot(TextureRegion dDot) {
		this.dDot = dDot;
	}

	public TextureRegion getgDot() {
		return gDot;
	}

	public void setgDot(TextureRegion gDot) {
		this.gDot = gDot;
	}



	/**
	 * Returns a TiledTextureRegion rather than a plain TextureRegion, unlike every other getter
	 * here.
	 */
	public TiledTextureRegion getCountdown() {
		return countdown;
	}

	/**
	 * Replaces the stored reference and does not copy it; a null argument is stored as given.
	 */
	public void setCountdown(TiledTextureRegion countdown) {
		this.countdown = countdown;
	}


}
