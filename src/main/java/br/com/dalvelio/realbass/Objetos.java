/*
 * Builds and holds the AndEngine sprites for one screen and lays them out from the screen width,
 * the ad banner size and the density. The constructor creates the header: a background, a logo and
 * transport buttons whose touches call Base. The scrolling solo view is separate: criarObjetosSolo
 * builds background strips, the zero fret, the scale, the strings, the pads, the dots and a seek
 * bar, and reset drops them. Layout reads Preferences (string count 4 or 5, reversed order, scale
 * length) only at creation, so built sprites keep the old layout until reset and criarObjetosSolo
 * run again. The seek bar listener moves the scale, the strips, the zero fret and every pad
 * together from one percent.
 */
package br.com.dalvelio.realbass;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Objetos {

	// UI --------------------------------------

	private float width, heightCabecalho, logoWidth, topOffset,
			heightFundo, heightFundoCompleto;

	/**
	 * The header height comes from the ad banner height, and the background band height comes from
	 * the screen width. Whatever vertical space is left either centres the band or clips it.
	 */
	public Objetos(float width, float height, float density,
			TextureRegions textureRegions, Base base, int adMobWidth, int adMobHeight) {
		// SETANDO TAMANHOS
		this.width = width;
		// Example: adMobHeight 50 at density 1 gives a header 55 px tall.
		this.heightCabecalho = adMobHeight * density * 1.1f;
		// The logo keeps a 320:50 aspect ratio against the banner height, so 50 px at density 1
		// gives a logo 320 px wide.
		this.logoWidth = (adMobHeight * 320f / 50f) * density;
		this.topOffset = 0f; // Centraliza o fundo quando sobra altura
		// The background band keeps a fixed aspect ratio to the width: 800 px wide gives 387.44 px
		// tall.
		this.heightFundo = width * 0.48430f;
		this.heightFundoCompleto = height - heightCabecalho;
		// Example: width 800, height 480 and a 55 px header leave 425 px, so the band keeps 387.44
		// px and topOffset becomes 18.78. On a shorter screen the band is cut to the space left
		// and topOffset stays 0.
		if (heightFundoCompleto > heightFundo)
			this.topOffset = (heightFundoCompleto - heightFundo) / 2f;
		else
			heightFundo = heightFundoCompleto;
		this.botoesCabecalhoSize = heightCabecalho * 0.89f;
		// livre is the width not taken by the ad banner. If it can't fit 4.5 buttons, the screen
		// is marked small and the button size may drop to a third of livre. Example: width 360
		// with a 320 px banner leaves 40, so the size becomes 13.33 instead of 48.95.
		float livre = width - (adMobWidth * density);
		if (livre < (botoesCabecalhoSize * 4.5f)) {
			this.smallScreen = true;
			float sizeOtimizado = livre / 3f; // 3 espaços
			if (sizeOtimizado < botoesCabecalhoSize) {
				this.botoesCabecalhoSize = sizeOtimizado;
			}
		}
		// This centres the buttons vertically inside the header height.
		this.botoesCabecalhoY = heightCabecalho / 2f - botoesCabecalhoSize / 2f;

		// CARREGA OS DADOS
		this.textureRegions = textureRegions;
		// Every criar* call below reads textureRegions, base and the sizes computed above, so
		// these assignments must come first.
		this.base = base;

		// INSTANCIA OS OBJETOS
		criarCabecalho();
		criarLogo();
		criarBotaoConfig();
		criarBotaoSetup();
		criarBotaoPlay();
		criarBotaoStop();
		criarBotaoRecordAtivo();
		criarBotaoRecordInativo();
		criarBotaoPlus();
	}

	private TextureRegions textureRegions;
	private Base base;

	private Sprite cabecalho;
	private void criarCabecalho() {
		// The header sprite is drawn 20% taller than heightCabecalho, so it overlaps the top of
		// the background band.
		float X = 0, Y = 0, WIDTH = width, HEIGHT = heightCabecalho + (heightCabecalho * 0.20f);
		TextureRegion textureRegion = textureRegions.getCabecalho();
		this.cabecalho = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion);
		cabecalho.setCullingEnabled(true);
	}

	private Sprite logo;
	private void criarLogo() {
		// The logo is right-aligned and has the same enlarged height as the header sprite.
		float X = width - logoWidth, Y = 0, WIDTH = logoWidth, HEIGHT = heightCabecalho + (heightCabecalho * 0.20f);
		TextureRegion textureRegion = textureRegions.getLogo();
		this.logo = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion);
		logo.setCullingEnabled(true);
	}

	private float botoesCabecalhoSize, botoesCabecalhoY;
	private boolean smallScreen;
	private Sprite botaoConfig;
	private void criarBotaoConfig() {
		// Horizontal slots are counted in button sizes. Config takes a narrow 0.79 slot, so every
		// later button starts at an offset ending in .79.
		float X = 0 * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = 0.79f * botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoConfig();
		this.botaoConfig = new Sprite(X,Y,WIDTH,HEIGHT,textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// This handler consumes every touch event but acts only on the down action.
				if (pSceneTouchEvent.isActionDown())
					base.config();
				return true;
			}
		};
		botaoConfig.setCullingEnabled(true);
	}

	private Sprite botaoSetup;
	private void criarBotaoSetup() {
		float X = 0.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoSetup();
		this.botaoSetup = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown())
					base.setup();
				return true;
			}

		};
		botaoSetup.setCullingEnabled(true);
	}	
	
	private Sprite botaoPlay;
	private void criarBotaoPlay() {
		// Play, stop and plus are all built at the same 1.79 slot.
		float X = 1.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoPlay();
		this.botaoPlay = new Sprite(X,Y,WIDTH,HEIGHT,textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Events other than down return false, so they are not consumed here, unlike the
				// config and setup handlers.
				if (pSceneTouchEvent.isActionDown()) {
					base.play();
					return true;
				} else
					return false;
			}
		};
		botaoPlay.setCullingEnabled(true);
	}

	private Sprite botaoStop;
	private void criarBotaoStop() {
		float X = 1.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoStop();
		this.botaoStop = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.stop();
					// The interstitial is requested only after Base has been told to stop.
					base.showInterstitial();
					return true;
				} else
					return false;
			}
		};
		botaoStop.setCullingEnabled(true);
	}
	
	private Sprite botaoRecordAtivo;
	private void criarBotaoRecordAtivo() {
		// The active and inactive record buttons share the 2.79 slot.
		float X = 2.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoRecordAtivo();
		this.botaoRecordAtivo = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.rec();
					return true;
				} else
					return false;
			}
		};
		botaoRecordAtivo.setCullingEnabled(true);
	}
	
	private Sprite botaoRecordInativo;
	private void criarBotaoRecordInativo() {
		float X = 2.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoRecordInativo();
		// The inactive record button has no touch handler, so touches on it do nothing.
		this.botaoRecordInativo = new Sprite(X,Y,WIDTH,HEIGHT,textureRegion);
		botaoRecordInativo.setCullingEnabled(true);
	}
	
	private Sprite botaoPlus;
	private void criarBotaoPlus() {
		float X = 1.79f * botoesCabecalhoSize, Y = botoesCabecalhoY, WIDTH = botoesCabecalhoSize, HEIGHT = botoesCabecalhoSize;
		TextureRegion textureRegion = textureRegions.getBotaoPlus();
		this.botaoPlus = new Sprite(X, Y, WIDTH, HEIGHT, textureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.plus();
					return true;
				} else
					return false;
			}
		};
		botaoPlus.setCullingEnabled(true);
	}

	// TELA PRINCIPAL
	private float getYString(int pos) {
		// getYString maps a string position (1 at the top) to a Y fraction of the background band
		// for 4 or 5 strings. Any other count or position leaves pct at 0, which gives the band's
		// top edge.
		float pct = 0f;
		switch (Preferences.getStrings()) {
		case 5:
			switch (pos) {
			case 1:
				pct = 0.22980f;
				break;
			case 2:
				pct = 0.39110f;
				break;
			case 3:
				pct = 0.55440f;
				break;
			case 4:
				pct = 0.71770f;
				break;
			case 5:
				pct = 0.87900f;
				break;
			}
			break;
		case 4:
			switch (pos) {
			case 1:
				pct = 0.25000f;
				break;
			case 2:
				pct = 0.45360f;
				break;
			case 3:
				pct = 0.65720f;
				break;
			case 4:
				pct = 0.86080f;
				break;
			}
			break;
		}
		// Example: 5 strings, position 3, header 55, band 387.44 and topOffset 18.78 give 55 +
		// 214.80 + 18.78 = 288.58.
		return heightCabecalho + (heightFundo * pct) + topOffset;
	}

	// STRINGS
	private Sprite stringB;
	private void criarStringB() {
		// String thickness shrinks from B to G: 0.0362, 0.0322, 0.0282, 0.0241 and 0.0201 of the
		// band height.
		float X = 0, Y, WIDTH = width, HEIGHT = heightFundo * 0.03620f;
		if (Preferences.isReverseStrings())
			Y = getYString(1);
		else
			Y = getYString(5);
		// The B string is built only for 5 strings, so it needs no string-count switch. It sits at
		// the bottom, or at the top when the order is reversed.
		this.stringB = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getString());
		stringB.setCullingEnabled(true);
	}

	private Sprite stringE;
	private void criarStringE() {
		float X = 0, Y = 0, WIDTH = width, HEIGHT = heightFundo * 0.03220f;
		// With a string count other than 4 or 5, Y stays 0 and the sprite lands at the top of the
		// screen.
		switch (Preferences.getStrings()) {
		case 5:
			if (Preferences.isReverseStrings())
				Y = getYString(2);
			else
				Y = getYString(4);
			break;
		case 4:
			if (Preferences.isReverseStrings())
				Y = getYString(1);
			else
				Y = getYString(4);
			break;
		}
		this.stringE = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getString());
		stringE.setCullingEnabled(true);
	}

	private Sprite stringA;
	private void criarStringA() {
		float X = 0, Y = 0, WIDTH = width, HEIGHT = heightFundo * 0.02820f;
		switch (Preferences.getStrings()) {
		case 5:
			// With 5 strings, A is the middle position (3) in both orders, so reversing doesn't
			// move it.
			Y = getYString(3);
			break;
		case 4:
			if (Preferences.isReverseStrings())
				Y = getYString(2);
			else
				Y = getYString(3);
			break;
		}
		this.stringA = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getString());
		stringA.setCullingEnabled(true);
	}

	private Sprite stringD;
	private void criarStringD() {
		float X = 0, Y = 0, WIDTH = width, HEIGHT = heightFundo * 0.02410f;
		switch (Preferences.getStrings()) {
		case 5:
			if (Preferences.isReverseStrings())
				Y = getYString(4);
			else
				Y = getYString(2);
			break;
		case 4:
			if (Preferences.isReverseStrings())
				Y = getYString(3);
			else
				Y = getYString(2);
			break;
		}
		this.stringD = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getString());
		stringD.setCullingEnabled(true);
	}

	private Sprite stringG;
	private void criarStringG() {
		float X = 0, Y = 0, WIDTH = width, HEIGHT = heightFundo * 0.02010f;
		switch (Preferences.getStrings()) {
		case 5:
			if (Preferences.isReverseStrings())
				Y = getYString(5);
			else
				Y = getYString(1);
			break;
		case 4:
			if (Preferences.isReverseStrings())
				Y = getYString(4);
			else
				Y = getYString(1);
			break;
		}
		this.stringG = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getString());
		stringG.setCullingEnabled(true);
	}
	
	

	/**
	 * smallScreen is true only when the header space test in the constructor failed.
	 */
	public boolean isSmallScreen() {
		return smallScreen;
	}
	
	public Sprite getBotaoPlus() {
		return botaoPlus;
	}
	
	public Sprite getCabecalho() {
		return cabecalho;
	}

	public Sprite getLogo() {
		return logo;
	}

	public Sprite getBotaoConfig() {
		return botaoConfig;
	}

	public Sprite getBotaoSetup() {
		return botaoSetup;
	}
	
	public Sprite getBotaoPlay() {
		return botaoPlay;
	}

	public Sprite getBotaoStop() {
		return botaoStop;
	}
	
	public Sprite getBotaoRecordAtivo() {
		return botaoRecordAtivo;
	}

	public Sprite getBotaoRecordInativo() {
		return botaoRecordInativo;
	}
	
	/**
	 * The string getters return null before criarObjetosSolo runs and again after reset.
	 */
	public Sprite getStringB() {
		return stringB;
	}

	public Sprite getStringE() {
		return stringE;
	}

	public Sprite getStringA() {
		return stringA;
	}

	public Sprite getStringD() {
		return stringD;
	}

	public Sprite getStringG() {
		return stringG;
	}

	// SOLO
	private Sprite casaZeroLoop;
	private Sprite escalaLoop;
	private Sprite fundoTopLoop, fundoBottonLoop;
	private SeekBar seekBarLoop;
	private List<PadSolo> loopPadStringB, loopPadStringE, loopPadStringA, loopPadStringD,loopPadStringG;
	/**
	 * zoom scales the width of the scale, the zero fret and the pads. It must be set before they
	 * are built.
	 */
	private float zoom;

	/**
	 * The order matters: zoom first, then the sprites that use it. The pads must exist before the
	 * seek bar listener moves them.
	 */
	public void criarObjetosSolo() {
		// AMPLIANDO O ZOOM
		switch (Preferences.getScaleLength()) {
		// Scale lengths 0 to 3 map to zoom 0.7 to 1.0. Any other value leaves zoom unchanged,
		// which is 0 on the first call.
		case 0:// ZOOM 0
			this.zoom = 0.7f;
			break;
		case 1:// ZOOM 1
			this.zoom = 0.8f;
			break;
		case 2:// ZOOM 2
			this.zoom = 0.9f;
			break;
		case 3:// ZOOM 3
			this.zoom = 1f;
			break;
		}
		criarFundoTopLoop();
		criarFundoBottonLoop();
		criarCasaZeroLoop();
		criarEscalaLoop();
		criarSeekBarLoop();
		// The B string is created only with 5 strings, so stringB stays null with 4.
		if (Preferences.getStrings() == 5) {
			criarStringB();
		}
		criarStringE();
		criarStringA();
		criarStringD();
		criarStringG();
		criarPadsLooper();
		criarDots();
	}

	/**
	 * reset clears only the solo-view objects. The header sprites and countdown are kept, and the
	 * pad getters return null until criarObjetosSolo runs again.
	 */
	public void reset() {		
		this.stringB = null;
		this.stringE = null;
		this.stringA = null;
		this.stringD = null;
		this.stringG = null;
		this.casaZeroLoop = null;
		this.escalaLoop = null;
		this.fundoTopLoop = null;
		this.fundoBottonLoop = null;
		this.seekBarLoop = null;		
		this.loopPadStringB = null;
		this.loopPadStringE = null;
		this.loopPadStringA = null;
		this.loopPadStringD = null;
		this.loopPadStringG = null;
		this.bDot = null;
		this.eDot = null;
		this.aDot = null;
		this.dDot = null;
		this.gDot = null;
	}
	
	private void criarFundoTopLoop() {
		// The strip is 10% wider than the screen, because the seek bar slides it left by at most
		// 0.1 × width. At percent 1 its right edge still reaches the screen edge.
		float X = 0, Y = heightCabecalho, WIDTH = width * 1.1f, HEIGHT = WIDTH * 0.13f;
		this.fundoTopLoop = new Sprite(X, Y, WIDTH, HEIGHT,	textureRegions.getFundoSolo());
		fundoTopLoop.setCullingEnabled(true);
	}

	private void criarFundoBottonLoop() {
		float X = 0, Y, WIDTH = width * 1.1f, HEIGHT = WIDTH * 0.13f;
		// The bottom strip is anchored so its lower edge lands on heightCabecalho +
		// heightFundoCompleto, the screen height.
		Y = heightCabecalho + heightFundoCompleto - HEIGHT;
		this.fundoBottonLoop = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getFundoSolo());
		fundoBottonLoop.setCullingEnabled(true);
	}
	
	private void criarCasaZeroLoop() {
		// The zero-fret column is 0.1464 × width × zoom wide, matching the 150/1024 width that
		// getLoopFretRect gives fret 0.
		float X = 0, Y, WIDTH = width * 0.1464f * zoom, HEIGHT = width * 0.65420f;
		if (HEIGHT < heightFundoCompleto) {// Desformata uma parte para ficar full
			HEIGHT = heightFundoCompleto;
		}
		// When the image is taller than the space, Y shifts it up by half the excess to centre it.
		// Example: width 800 gives height 523.36 against 425, so Y = 55 − 49.18 = 5.82.
		Y = heightCabecalho - ((HEIGHT - heightFundoCompleto) / 2f);
		this.casaZeroLoop = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getSoloCasaZero());
		casaZeroLoop.setCullingEnabled(true);
	}
	
	private void criarEscalaLoop() {
		// Part 1 of the scale starts where the zero fret ends. With part 2 it spans about 3 ×
		// width × zoom in total, which the seek bar travel formula relies on.
		float X, Y, WIDTH = width * 0.85350f * zoom, HEIGHT = width * 0.65420f;
		if (HEIGHT < heightFundoCompleto) {// Desformata uma parte para ficar full
			HEIGHT = heightFundoCompleto;
		}
		X = width * 0.1464f * zoom;
		Y = heightCabecalho - ((HEIGHT - heightFundoCompleto) / 2f);
		this.escalaLoop = new Sprite(X, Y, WIDTH, HEIGHT, textureRegions.getSoloEscalaPt1());
		// Part 2 is a child placed at part 1's right edge, so moving escalaLoop moves both parts.
		Sprite escalaPt2 = new Sprite(WIDTH, 0, width * 2f * zoom, HEIGHT, textureRegions.getSoloEscalaPt2());
		escalaLoop.attachChild(escalaPt2);
	}
	
	private void criarSeekBarLoop() {
		// The seek bar sits 0.0201 of the band below the header. The pad rows start that same
		// offset plus 0.137 lower.
		float X = width * 0.16600f, Y = heightCabecalho + (heightFundo * 0.02010f) + topOffset, WIDTH = width * 0.66790f, HEIGHT = heightFundo * 0.12090f, ACESSORIO_SIZE = heightFundo * 0.1411f;
		this.seekBarLoop = new SeekBar(X, Y, WIDTH, HEIGHT, ACESSORIO_SIZE,	textureRegions.getSeekFundo(),textureRegions.getSeekIndicador());
		seekBarLoop.setSeekBarListener(new SeekBar.SeekBarListener() {
			@Override
			public void percentChange(float percent) {
				// AS ESCALAS
				float escalaX = (width * 0.1464f * zoom)	- (((width * 3f) * zoom) - width) * percent;
				// Travel is 3 × width × zoom − width, the part of the scale that doesn't fit on
				// screen. Example: width 800, zoom 1, percent 0.5 gives 117.12 − 800 = −682.88. At
				// percent 1 the scale's right end meets the screen edge.
				escalaLoop.setPosition(escalaX, escalaLoop.getY());
				// FUNDOS DO SEEKBAR
				float fundosX = 0 - ((width) * percent * 0.1f);
				// The strips move only a tenth of the width over the full range, which stays
				// within their extra 10%.
				fundoTopLoop.setPosition(fundosX, fundoTopLoop.getY());
				fundoBottonLoop.setPosition(fundosX, fundoBottonLoop.getY());
				// A CASA ZERO
				int comecoSlide = 0;
				// Unlocked, the zero fret slides with the scale. Locked, it is pinned at 0 and
				// comecoSlide skips index 0, so the fret-zero pads stay in place.
				if (!Preferences.isSoloLockCasaZero()) {
					float casaZeroX = 0 - (((width * 3f) * zoom) - width) * percent;
					casaZeroLoop.setPosition(casaZeroX,	casaZeroLoop.getY());
				} else {
					casaZeroLoop.setPosition(0, casaZeroLoop.getY());
					comecoSlide = 1;
				}
				// COMEÇO DO SLIDING ----------------------------------------------
				float padHorizontalOffset = percent * (((width * 3f) * zoom) - width);
				// Indices 0 to 22 need 23 pads per list, which criarPadsLooper builds.
				for (int f = comecoSlide; f <= 22; f++) {
					// PADS DE CADA STRING
					if (Preferences.getStrings() == 5) {
						// With 4 strings the B list is empty, so calling get on it would throw.
						loopPadStringB.get(f).setOffset(padHorizontalOffset);
					}
					loopPadStringE.get(f).setOffset(padHorizontalOffset);
					loopPadStringA.get(f).setOffset(padHorizontalOffset);
					loopPadStringD.get(f).setOffset(padHorizontalOffset);
					loopPadStringG.get(f).setOffset(padHorizontalOffset);
				} // FIM SLIDING ---------------------------------------------------
			}
		});
	}

	/**
	 * This does nothing before the solo objects exist. Otherwise it reapplies the current percent
	 * and, with the zero fret locked, puts the fret-zero pads back at offset 0.
	 */
	public void resetSeekBarSolo() {
		if (seekBarLoop != null) {
			this.seekBarLoop.setIndicadorPos(seekBarLoop.getPercent());		
			// When locked, the listener never touches index 0, so without this a fret-zero pad
			// would keep an offset it got while unlocked.
			if (!Preferences.isSoloLockCasaZero())
				return;
			// AS NOTAS
			if (Preferences.getStrings() == 5) {
				this.loopPadStringB.get(0).setOffset(0f);
			}
			this.loopPadStringE.get(0).setOffset(0f);
			this.loopPadStringA.get(0).setOffset(0f);
			this.loopPadStringD.get(0).setOffset(0f);
			this.loopPadStringG.get(0).setOffset(0f);
		}
	}
	
	// SOLO -----------------------------------------------------------PADS	
	
	private Rect getLoopFretRect(int str, int fret) {
		// Positions use a 1024-unit reference width. Fret 0 and fret 1 are 150 wide, and each
		// later fret is 2 narrower, so fret 22 is 108.
		Rect rect = new Rect(); // OBJETO COM O RETANGULO
		// CALCULANDOS AS POSIÇÕES X,Y E WIDTH-HEIGHT
		// a) X--------------------------------------------------------------
		float padWidth = 150f, posX = 0;
		// Example: fret 2 runs the loop once (posX 150, width 148), then the 150 offset makes posX
		// 300. Fret 3 gives posX 448 and width 146.
		if (fret > 1) { 
			for (int x = 2; x <= fret; x++) {
				posX += padWidth;
				padWidth -= 2f;
			}
		}
		if (fret > 0) {
			posX += 150f; // OFFSET PARA CASA 1
		}
		// Reference units become pixels by width × zoom / 1024. At width 800 and zoom 1, fret 2 is
		// X 234.375 and W 115.625.
		rect.setX(width * zoom * (posX / 1024f));
		// b) WIDTH-----------------------------------------------------------
		rect.setW(width * zoom * (padWidth / 1024f));
		// c) Y---------------------------------------------------------------
		int row = str;
		// str numbers follow criarPadsLooper: 1 G, 2 D, 3 A, 4 E, 5 B. Reversing maps str to count
		// + 1 − str, matching how the string sprites flip.
		switch (Preferences.getStrings()) {
		case 5:
			if (Preferences.isReverseStrings()) {
				switch (str) {
				case 1:
					row = 5;
					break;
				case 2:
					row = 4;
					break;
				case 3:
					row = 3;
					break;
				case 4:
					row = 2;
					break;
				case 5:
					row = 1;
					break;
				}
			}
			break;
		case 4:
			if (Preferences.isReverseStrings()) {
				switch (str) {
				case 1:
					row = 4;
					break;
				case 2:
					row = 3;
					break;
				case 3:
					row = 2;
					break;
				case 4:
					row = 1;
					break;
				}
			}
			break;
		}
		rect.setY(getChordsPadStringY(row));
		// d) HEIGHT----------------------------------------------------------
		rect.setH(getChordsPadStringHeight(row));
		return rect;
	}

	private void criarPadsLooper() {
		Rect rectTemp;
		this.loopPadStringB = new ArrayList<PadSolo>();
		this.loopPadStringE = new ArrayList<PadSolo>();
		this.loopPadStringA = new ArrayList<PadSolo>();
		this.loopPadStringD = new ArrayList<PadSolo>();
		this.loopPadStringG = new ArrayList<PadSolo>();
		// Each list gets exactly 23 pads, frets 0 to 22, with fret as the index.
		for (int x = 0; x <= 22; x++) {
			rectTemp = getLoopFretRect(4, x);// CRIANDO RECT STRING E
			this.loopPadStringE.add(new PadSolo(rectTemp.getX(),rectTemp.getY(),rectTemp.getW(),rectTemp.getH(),textureRegions.getPad(), 4,x));
			rectTemp = getLoopFretRect(3, x);// CRIANDO RECT STRING A
			this.loopPadStringA.add(new PadSolo(rectTemp.getX(),rectTemp.getY(),rectTemp.getW(),rectTemp.getH(),textureRegions.getPad(), 3,x));
			rectTemp = getLoopFretRect(2, x);// CRIANDO RECT STRING D
			this.loopPadStringD.add(new PadSolo(rectTemp.getX(),rectTemp.getY(),rectTemp.getW(),	rectTemp.getH(),textureRegions.getPad(), 2,x));
			rectTemp = getLoopFretRect(1, x);// CRIANDO RECT STRING G
			this.loopPadStringG.add(new PadSolo(rectTemp.getX(),rectTemp.getY(),rectTemp.getW(),rectTemp.getH(),textureRegions.getPad(), 1,x));
			// The B list is still created with 4 strings but stays empty, which the getters and
			// the seek bar listener check for.
			if (Preferences.getStrings() == 5) {
				rectTemp = getLoopFretRect(5, x);// CRIANDO RECT STRING B
				this.loopPadStringB.add(new PadSolo(rectTemp.getX(),rectTemp.getY(),rectTemp.getW(),rectTemp.getH(),textureRegions.getPad(), 5,x));
			}
		}
	}
	
	// POSIÇÃO E ALTURA DOS PADS DE CADA STRING
	private float getChordsPadStringY(int pos) {
		// Rows start after the seek bar offset (0.0201) and a 0.137 band. Row pos then steps
		// 0.1645 (5 strings) or 0.2056 (4 strings) of the band height. Example: 5 strings, row 3,
		// band 387.44, header 55 and topOffset 18.78 give 262.1.
		float posY = 0;
		switch (Preferences.getStrings()) {
		case 5:
			posY += heightCabecalho + (heightFundo * 0.02010f) + (heightFundo * 0.137f) + (heightFundo * 0.164500f * (pos - 1));
			break;
		case 4:
			posY += heightCabecalho + (heightFundo * 0.02010f) + (heightFundo * 0.13700f) + (heightFundo * 0.205600f * (pos - 1));
			break;
		}
		return posY + topOffset;
	}

	/**
	 * Rows 1 to count−1 share one height. With another string count the height is 0.
	 */
	private float getChordsPadStringHeight(int pos) {
		float height = 0;
		switch (Preferences.getStrings()) {
		case 5:
			switch (pos) {
			case 0:
				height += heightFundo * 0.137f;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				height += heightFundo * 0.164500f;
				break;
			// The last row is taller, so with 5 strings it ends at 0.1571 + 4 × 0.1645 + 0.1846 =
			// 0.9997 of the band. With 4 strings the same sum is 0.9996, reaching the band's
			// bottom.
			case 5:
				height += heightFundo * 0.184600f;
				break;
			}
			break;
		case 4:
			switch (pos) {
			case 0:
				height += heightFundo * 0.13700f;
				break;
			case 1:
			case 2:
			case 3:
				height += heightFundo * 0.205600f;
				break;
			case 4:
				height += heightFundo * 0.225700f;
				break;
			}
			break;
		}
		return height;
	}

	private Sprite aDot, dDot, gDot, bDot, eDot;

	private void criarDots() {
		// Dots are square, sized to a standard row height, and sit at X 0 in the fret-zero column,
		// in the row for their string.
		float size = getChordsPadStringHeight(2);
		float DOT_X = 0;
		float DOT_Y = 0;
		float DOT_WIDTH = size;
		float DOT_HEIGHT = size;
		switch (Preferences.getStrings()) {
		case 5:
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(1);
			else
				DOT_Y = getChordsPadStringY(5);
			this.bDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getbDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(2);
			else
				DOT_Y = getChordsPadStringY(4);
			this.eDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.geteDot());
			DOT_Y = getChordsPadStringY(3);
			this.aDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getaDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(4);
			else
				DOT_Y = getChordsPadStringY(2);
			this.dDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getdDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(5);
			else
				DOT_Y = getChordsPadStringY(1);
			this.gDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getgDot());
			break;
		// With 4 strings bDot is never created, so getbDot returns null.
		case 4:
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(1);
			else
				DOT_Y = getChordsPadStringY(4);
			this.eDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.geteDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(2);
			else
				DOT_Y = getChordsPadStringY(3);
			this.aDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getaDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(3);
			else
				DOT_Y = getChordsPadStringY(2);
			this.dDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getdDot());
			if (Preferences.isReverseStrings())
				DOT_Y = getChordsPadStringY(4);
			else
				DOT_Y = getChordsPadStringY(1);
			this.gDot = new Sprite(DOT_X, DOT_Y, DOT_WIDTH, DOT_HEIGHT,	textureRegions.getgDot());
			break;
		}
	}
	
	public Sprite getCasaZeroSolo() {
		return casaZeroLoop;
	}

	public Sprite getEscalaSolo() {
		return escalaLoop;
	}

	public Sprite getFundoTopSolo() {
		return fundoTopLoop;
	}

	public Sprite getFundoBottonSolo() {
		return fundoBottonLoop;
	}
	
	public Sprite getSeekBarSolo() {
		// This returns null before the solo view is built or after reset.
		return seekBarLoop == null ? null : seekBarLoop.getSprite();
	}

	public Sprite getSoloPadStringB(int pos) {
		// This returns null when the list is missing, or empty as with B on 4 strings. A pos
		// outside 0 to 22 makes ArrayList.get throw.
		return loopPadStringB == null || loopPadStringB.size() == 0 ? null : loopPadStringB.get(pos).getSprite();
	}

	public Sprite getSoloPadStringE(int pos) {
		return loopPadStringE == null || loopPadStringE.size() == 0 ? null : loopPadStringE.get(pos).getSprite();
	}

	public Sprite getSoloPadStringA(int pos) {
		return loopPadStringA == null || loopPadStringA.size() == 0 ? null : loopPadStringA.get(pos).getSprite();
	}

	public Sprite getSoloPadStringD(int pos) {
		return loopPadStringD == null || loopPadStringD.size() == 0 ? null : loopPadStringD.get(pos).getSprite();
	}

	public Sprite getSoloPadStringG(int pos) {
		return loopPadStringG == null || loopPadStringG.size() == 0 ? null : loopPadStringG.get(pos).getSprite();
	}

	// DOTS
	public Sprite getaDot() {
		return aDot;
	}

	public Sprite getdDot() {
		return dDot;
	}

	public Sprite getgDot() {
		return gDot;
	}

	public Sprite getbDot() {
		return bDot;
	}

	public Sprite geteDot() {
		return eDot;
	}

	// OBJETOS DA CONTAGEM
	private TiledSprite countdown;

	public void criarCountdown() {		
		// The countdown is centred in the band: 0.3867 + 0.2265/2 ≈ 0.5 of the width and 0.2661 +
		// 0.4677/2 ≈ 0.5 of the band height. reset does not clear it.
		float X = width * 0.38670f, Y = heightCabecalho + (heightFundo * 0.26610f) + topOffset, WIDTH = width * 0.22650f, HEIGHT = heightFundo * 0.46770f;
		this.countdown = new TiledSprite(X, Y, WIDTH, HEIGHT,textureRegions.getCountdown());
		countdown.setCullingEnabled(true);
	}
	
	public TiledSprite getCountdown() {
		return countdown;
	}
	
}
