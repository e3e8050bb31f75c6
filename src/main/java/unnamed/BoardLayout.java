/*
 * Computes the screen geometry of a board from its width, height and top margin, then builds and
 * positions the sprites drawn on it. These are edge stripes, a background and inner bar, a knob
 * with two side controls, separator lines, per-string slot and marker columns, top labels with
 * hidden row markers, a two-column grid of eight buttons, sliders and per-string track bars. The
 * constructor fixes the base metrics once, and every placement method derives positions from them
 * through shared helpers such as rowPosition, getCenteredRow, getInset and columnLeft. Those
 * helpers read the mutable uiScale and the activity's stringCount, mirrored flag and layout mode,
 * so layoutAll or relayout must set uiScale before building, and changing any of those values
 * needs the sprites rebuilt. Row heights are only defined for four or five strings; for other
 * counts the helpers yield zero.
 */
package unnamed;

import br.com.dalvelio.realbass.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BoardLayout {
    public final float boardWidth;
    /**
     * Source of every atlas region and placement handed to the sprites built here.
     */
    public final ProgressState theme;
    public final MainActivity activity;
    public final AudioSettings audioSettings;
    public final float topMargin;
    public final float rightMargin;
    public final UiState drawContext;
    public final float contentHeight;        // total height below topMargin
    public final float totalHeight;          // padding + header + gap
    /**
     * Width of the header block at uiScale 1; stripeHeight, the inner bar's detail part and its
     * body are fixed fractions of it.
     */
    public final float scaledWidth;
    /**
     * headerHeight minus gap; the string rows share it, so at uiScale 1 each row is usableHeight
     * divided by stringCount tall.
     */
    public final float usableHeight;
    public final float stripeHeight;
    /**
     * Multiplies most scaled sizes. layoutAll overwrites it from sizeMode (1.0 down to 0.7) and
     * relayout from the layout mode (1.1 or 1.0); values outside those switches leave it
     * unchanged.
     */
    public float uiScale = 1.0f;
    /**
     * Padding and gap are assigned only in the constructor within this class, always as fixed
     * fractions of headerHeight.
     */
    public float innerPadding;
    public float gap;
    /**
     * Always between minus innerPadding and zero; it is added to topMargin when rows are placed in
     * layout modes 1 and 2, and when the background and knob are placed.
     */
    public final float spareSpace;
    public TiledSprite meter;
    public TiledSprite background;
    public TiledSprite headerBar;
    public TiledSprite separatorThree;
    public TiledSprite separatorTwo;
    public TiledSprite separatorFive;
    /**
     * Raw lists of MarkerSprite, one entry per beat column, rebuilt by buildSlotLists and read
     * 1-based through the getMarker methods; markerFive stays empty with four strings.
     */
    public ArrayList markerThree;
    public ArrayList markerFour;
    public ArrayList markerTwo;
    public ArrayList markerFive;
    public ArrayList markerOne;
    public ArrayList markerZero;
    public TiledSprite separatorOne;
    public TiledSprite separatorFour;
    /**
     * Raw lists of SlotSprite that layoutAll fills with 23 entries each, for indices 0 to 22, read
     * 0-based through the getSlot methods; slotsFive stays empty with four strings.
     */
    public ArrayList slotsThree;
    public ArrayList slotsFour;
    public ArrayList slotsTwo;
    public ArrayList slotsOne;
    public TiledSprite innerBar;
    public ArrayList slotsFive;
    public TiledSprite topStripe;
    public TiledSprite bottomStripe;
    public MarkerSprite markerA;
    public MarkerSprite markerD;
    public MarkerSprite markerE;
    public MarkerSprite markerG;
    public MarkerSprite markerB;
    public TiledSprite labelOne;
    public TiledSprite labelTwo;
    public TiledSprite labelThree;
    public TiledSprite labelFour;
    public TiledSprite labelFive;
    public TiledSprite labelSix;
    public TiledSprite labelSeven;
    public TiledSprite labelEight;
    public KnobPanel knobPanel;
    public SliderPanel sliderFive;
    public ButtonPanel scrollButton;
    public SliderPanel sliderOne;
    public SliderPanel sliderTwo;
    public SliderPanel sliderThree;
    public SliderPanel sliderFour;
    public MarkerPanel panelOne;
    public MarkerPanel panelTwo;
    public MarkerPanel panelThree;
    public MarkerPanel panelFour;
    public MarkerPanel panelFive;
    public ButtonPanel buttonOne;
    public ButtonPanel buttonTwo;
    public ButtonPanel buttonThree;
    public ButtonPanel buttonFour;
    public ButtonPanel buttonFive;
    public ButtonPanel buttonSix;
    public ButtonPanel buttonSeven;
    public ButtonPanel buttonEight;
    /**
     * Rebuilt by createTrackBars; trackB and trackBNote are null with four strings.
     */
    public TrackStrip trackA;
    public TrackStrip trackD;
    public TrackStrip trackG;
    public TrackStrip trackE;
    public TrackStrip trackB;
    public TrackLabel trackENote;
    public TrackLabel trackGNote;
    public TrackLabel trackANote;
    public TrackLabel trackDNote;
    public TrackLabel trackBNote;
    /**
     * Each row is assigned by the addLabel method of the same number through createRowControls.
     */
    public TrackRow rowOne;
    public TrackRow rowTwo;
    public TrackRow rowThree;
    public TrackRow rowFour;
    public TrackRow rowFive;
    public TrackRow rowSix;
    public TrackRow rowSeven;
    public TrackRow rowEight;

    public BoardLayout(float boardWidth, float height, float topMargin, ProgressState theme, MainActivity activity, UiState drawContext, AudioSettings audioSettings, float rightMargin) {
        this.boardWidth = boardWidth;
        this.theme = theme;
        this.activity = activity;
        this.audioSettings = audioSettings;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.drawContext = drawContext;
        contentHeight = height - topMargin;

        float headerHeight;

        // The width-to-height ratio picks the header height. Boards at least 2.3333333 times as
        // wide as tall use the whole content height, and those at least 1.8666667 use 95% of it.
        // Narrower boards are sized from their width.
        float ratio = boardWidth / contentHeight;
        if (ratio >= 2.3333333f) {
            headerHeight = contentHeight;
        } else if (ratio >= 1.8666667f) {
            headerHeight = contentHeight * 0.95f;
        } else {
            headerHeight = boardWidth / 2.3333333f;
        }
        // Padding and gap add up to one third of headerHeight (0.13020833 + 0.203125), so
        // totalHeight always ends up as headerHeight * 4 / 3.
        innerPadding = headerHeight * 0.13020833f;
        gap = headerHeight * 0.203125f;

        // If the block fits with room to spare, headerHeight is reset to 75% of contentHeight.
        // That makes totalHeight exactly contentHeight and spareSpace zero. Example: width 700 and
        // contentHeight 500 give ratio 1.4 and headerHeight 300, a block of 400; headerHeight then
        // becomes 375, with padding 48.83, gap 76.17 and totalHeight 500.
        if (headerHeight + innerPadding + gap < contentHeight) {
            headerHeight = contentHeight * 0.75f;
            innerPadding = headerHeight * 0.13020833f;
            gap = headerHeight * 0.203125f;
            spareSpace = 0f;
        } else if (contentHeight > gap + headerHeight) {
            // Here the block overflows by less than innerPadding, so spareSpace is the negative
            // overflow, which pulls the block up into its own padding.
            spareSpace = contentHeight - innerPadding - headerHeight - gap;
        } else {
            // Reached when header plus gap alone fill the content height; spareSpace is then
            // clamped to minus innerPadding. Example: width 1000 and contentHeight 400 give
            // headerHeight 400, padding 52.08 and gap 81.25; 481.25 is not below 400, so
            // spareSpace is -52.08.
            spareSpace = 0f - innerPadding;
        }

        totalHeight = innerPadding + headerHeight + gap;
        scaledWidth = totalHeight * 4.419922f;
        // Continuing the 1000 by 400 example, headerHeight 400 minus gap 81.25 leaves usableHeight
        // 318.75 and totalHeight 533.33.
        usableHeight = headerHeight - gap;
        stripeHeight = scaledWidth * 0.062306672f;
    }

    /**
     * Maps a row and a note step to the BeatStyle whose ordinal equals the row's NoteInfo offset
     * plus noteIndex, scanning values() in order; a row without NoteInfo counts as offset 0.
     * Returns null when the target is negative or past the last constant. shiftForLayout can
     * produce negative steps for early slots, for example -2 at slot 0 in beatMode 2.
     */
    public static BeatStyle findBeatStyle(int rowIndex, int noteIndex) {
        NoteInfo fb = NoteMapper.noteAt(rowIndex);
        int baseNote = fb != null ? fb.offset() : 0;
        int target = baseNote + noteIndex;

        for (BeatStyle bs : BeatStyle.values()) {
            if (bs.ordinal() == target) {
                return bs;
            }
        }
        return null;  // no matching BeatStyle
    }

    /**
     * Top of a row on a fixed grid of getUnit() steps below rowPosition(1), independent of
     * stringCount. relayout uses it to stack the four right-hand sliders.
     */
    public float rowTop(int row) {
        float y = getUnit() * (row - 1);
        return rowPosition(1) + y;
    }

    /**
     * Left edge of a 1-based column within count equal cells centred on the board. Example:
     * boardWidth 1000, cell width 100 and count 8 put the group's start at 100, so column 1 is at
     * 100 and column 8 at 800.
     */
    public float columnLeft(int columnIndex, int count) {
        float slotWidth = cellWidth(count);
        return slotWidth * (columnIndex - 1) + (boardWidth / 2f - count * slotWidth / 2f);
    }

    /**
     * Equals usableHeight * uiScale * 1.224: a fifth of the scaled height, times 6, times 1.02.
     */
    public float cellHeight() {
        return usableHeight * uiScale / 5f * 6f * 1.02f;
    }

    /**
     * The width follows cellHeight at a 1:3.4261 ratio. It shrinks to boardWidth / count when
     * count cells would overflow, so a centred group never exceeds the board.
     */
    public float cellWidth(int count) {
        float cellWidth = cellHeight() / 3.4261f;
        if (cellWidth * count > boardWidth) {
            return boardWidth / count;
        }
        return cellWidth;
    }

    /**
     * Top labels start 1.1 fifths of the scaled usable height above the first row, whatever the
     * string count.
     */
    public float topGuideY() {
        float unit = usableHeight * uiScale / 5f;
        return rowPosition(1) - unit * 1.1f;
    }

    /**
     * Equals getUnit() * 1.2828, one unit plus 0.0986 and 0.1842 of a unit; groupY shifts buttons
     * up by the same 0.0986.
     */
    public float cellSpacing() {
        return getUnit() * 0.0986f + getUnit() + getUnit() * 0.1842f;
    }

    public float groupWidth() {
        return cellSpacing() * 1.2953f;
    }

    /**
     * Button columns are groupWidth apart, offset by rightMargin from x 0.
     */
    public float groupX(int col) {
        return groupWidth() * (col - 1) + rightMargin;
    }

    /**
     * Same as rowTop(row), moved up by 0.0986 of a unit.
     */
    public float groupY(int row) {
        return rowPosition(1) + (getUnit() * (row - 1)) - (getUnit() * 0.0986f);
    }

    /**
     * Returns the sprite of a 1-based beat column. It returns null before buildSlotLists has run
     * or when barIndex exceeds the list size. barIndex must be at least 1, because the list is
     * read at barIndex - 1.
     */
    public Sprite getMarkerThree(int barIndex) {
        if (markerThree == null || markerThree.size() < barIndex)
            return null;
        return ((MarkerSprite) markerThree.get(barIndex - 1)).sprite;
    }

    /**
     * With four strings markerFive is empty, so this returns null for every index from 1 up.
     */
    public Sprite getMarkerFive(int barIndex) {
        if (markerFive == null || markerFive.size() < barIndex)
            return null;
        return ((MarkerSprite) markerFive.get(barIndex - 1)).sprite;
    }

    public Sprite getMarkerTwo(int barIndex) {
        if (markerTwo == null || markerTwo.size() < barIndex)
            return null;
        return ((MarkerSprite) markerTwo.get(barIndex - 1)).sprite;
    }

    public Sprite getMarkerFour(int barIndex) {
        if (markerFour == null || markerFour.size() < barIndex)
            return null;
        return ((MarkerSprite) markerFour.get(barIndex - 1)).sprite;
    }

    public Sprite getMarkerOne(int barIndex) {
        if (markerOne == null || markerOne.size() < barIndex)
            return null;
        return ((MarkerSprite) markerOne.get(barIndex - 1)).sprite;
    }

    /**
     * markerZero entries cover the band from topMargin down to row 1, built in buildSlotLists.
     */
    public Sprite getMarkerZero(int barIndex) {
        if (markerZero == null || markerZero.size() < barIndex)
            return null;
        return ((MarkerSprite) markerZero.get(barIndex - 1)).sprite;
    }

    /**
     * Returns {top, height} of a string's horizontal band. Normally the band is one row (getInset)
     * tall at rowPosition. With includeDetailOffset, the first row is stretched up to topMargin.
     * The last row always runs down to topMargin + contentHeight, replacing any height computed
     * before.
     */
    public float[] computeSlotPosition(NoteInfo fb, boolean includeDetailOffset) {
        int row = getRowIndex(fb);
        float y = rowPosition(row);
        float size = getInset();
        float top = topMargin;
        // Example: topMargin 0, row 1 at 24.7 and inset 87.7 give top 0 and height 112.3.
        if (includeDetailOffset && row == 1) {
            size += y - top;
            y = top;
        }

        return new float[] { y, (row == activity.stringCount) ? top + contentHeight - y : size };
    }

    /**
     * Height of one row: the scaled usable height split by the string count. It is zero for counts
     * other than 4 and 5, which collapses every sprite sized from it.
     */
    public float getInset() {
        switch (activity.stringCount) {
            case 4:
                return usableHeight / 4f * uiScale;
            case 5:
                return usableHeight / 5f * uiScale;
            default:
                return 0f;
        }
    }

    /**
     * Top y of a 1-based row. Row 0 lands one row above row 1, and buildSlotLists relies on that.
     */
    public float rowPosition(int row) {
        float slotHeight;
        switch (activity.stringCount) {
            case 4:
                slotHeight = usableHeight / 4f * uiScale;
                break;
            case 5:
                slotHeight = usableHeight / 5f * uiScale;
                break;
            default:
                slotHeight = 0f;
                break;
        }
        int mode = activity.getLayoutMode();

        // Layout modes other than 1 and 2 centre the scaled rows in the content area. Example:
        // contentHeight 400, topMargin 0, usableHeight 318.75, uiScale 1.1 and four strings give a
        // body 350.6 tall, row 1 at 24.7 and rows 87.7 apart.
        if (mode != 2 && activity.getLayoutMode() != 1) {
            float bodyHeight = usableHeight * uiScale;
            return slotHeight * (row - 1) + ((contentHeight - bodyHeight) / 2f + topMargin);
        }
        // Modes 1 and 2 stack the rows under the scaled padding and gap of the header block. The
        // last term re-centres the scaled block by putting half of the freed (1 - uiScale) *
        // totalHeight above it.
        float rowY = topMargin + spareSpace;
        rowY = innerPadding * uiScale + rowY;
        rowY = slotHeight * (row - 1) + (gap * uiScale + rowY);
        return (1f - uiScale) * totalHeight / 2f + rowY;
    }

    /**
     * Converts a string to its 1-based row. Ordinal 0 yields a row only with five strings, and 0
     * otherwise; ordinals above 4 also yield 0. Ordinals 1 to 4 shift down by one with four
     * strings. Unless mirrored the order is reversed: with four strings, ordinal 1 gives row 1
     * when mirrored and row 4 otherwise.
     */
    public int getRowIndex(NoteInfo fb) {
        int stringCount = activity.stringCount;
        int row;

        switch (fb.ordinal()) {
            case 0:
                if (stringCount != 5) {
                    return 0;
                }
                row = 1;
                break;
            case 1:
                row = (stringCount == 5) ? 2 : 1;
                break;
            case 2:
                row = (stringCount == 5) ? 3 : 2;
                break;
            case 3:
                row = (stringCount == 5) ? 4 : 3;
                break;
            case 4:
                row = (stringCount == 5) ? 5 : 4;
                break;
            default:
                return 0;
        }

        if (activity.mirrored) {
            return row;
        }
        return stringCount - row + 1;
    }

    /**
     * Picks the note-on placement when the normalized label equals the BeatStyle's name ignoring
     * case, and the note-off placement otherwise. A null label or beat throws
     * NullPointerException.
     */
    public PlacementConfig selectBitmap(String label, BeatStyle beat) {
        Objects.requireNonNull(label);
        Objects.requireNonNull(beat);

        String trimmed = NoteHelper.normalize(label);
        if (NoteHelper.nameOf(beat).equalsIgnoreCase(trimmed)) {
            return theme.noteOnPlacement;
        }
        return theme.noteOffPlacement;
    }

    /**
     * A quarter of the scaled usable height, for four or five strings alike.
     */
    public float getUnit() {
        return usableHeight * uiScale * 0.25f;
    }

    /**
     * Computes one cell of a string's column of beats. top is the offset from the column start,
     * span the cell's length, left the string's rowPosition and inset the row height. Cells are
     * contiguous. Example with stripeHeight 10 and uiScale 1: beat 0 covers 0 to 10, beat 1 covers
     * 10 to 17.38, and beat 2 covers 17.38 to 24.69.
     */
    public SlotMetrics layoutCell(int track, int beat) {
        float top = 0f;

        float currentHeight = stripeHeight * 0.738f * uiScale; // starting height for beat 0

        // every further beat is 1% narrower than the one before
        if (beat > 1) {
            for (int i = 2; i <= beat; i++) {
                top += currentHeight;
                currentHeight *= 0.99f;
            }
        }
        // Beats after 0 are pushed past the full-size first cell; beat 0 itself replaces the
        // reduced height with the full stripe height.
        if (beat > 0) {
            top += stripeHeight * uiScale;
        } else {
            currentHeight = stripeHeight * uiScale;
        }

        // When mirrored, track t uses row stringCount - t + 1, so track 1 of 4 lands on row 4;
        // otherwise track and row match. Tracks outside 1 to stringCount pass through unchanged.
        int index = track;

        if (activity.stringCount == 4) {
            if (activity.mirrored) {
                if (track == 1) {
                    index = 4;
                } else if (track == 2) {
                    index = 3;
                } else if (track == 3) {
                    index = 2;
                } else if (track == 4) {
                    index = 1;
                }
            }
        } else if (activity.stringCount == 5) {
            if (activity.mirrored) {
                if (track == 1) {
                    index = 5;
                } else if (track == 2) {
                    index = 4;
                } else if (track == 3) {
                    index = 3;
                } else if (track == 4) {
                    index = 2;
                } else if (track == 5) {
                    index = 1;
                }
            }
        }

        SlotMetrics cell = new SlotMetrics();
        cell.top = top;
        cell.span = currentHeight;
        cell.left = rowPosition(index);
        cell.inset = getInset();
        return cell;
    }

    /**
     * 0-based lookup into the slots built by layoutAll. It returns null only when the list is
     * missing or empty; an index outside 0 to size - 1 throws IndexOutOfBoundsException.
     */
    public SlotSprite getSlotThree(int index) {
        if ((this.slotsThree == null) || (this.slotsThree.size() == 0)) {
            return null;
        }
        return (SlotSprite) this.slotsThree.get(index);
    }

    public SlotSprite getSlotFive(int index) {
        if ((this.slotsFive == null) || (this.slotsFive.size() == 0)) {
            return null;
        }
        return (SlotSprite) this.slotsFive.get(index);
    }

    public SlotSprite getSlotTwo(int index) {
        if ((this.slotsTwo == null) || (this.slotsTwo.size() == 0)) {
            return null;
        }
        return (SlotSprite) this.slotsTwo.get(index);
    }

    public SlotSprite getSlotFour(int index) {
        if ((this.slotsFour == null) || (this.slotsFour.size() == 0)) {
            return null;
        }
        return (SlotSprite) this.slotsFour.get(index);
    }

    public SlotSprite getSlotOne(int index) {
        if ((this.slotsOne == null) || (this.slotsOne.size() == 0)) {
            return null;
        }
        return (SlotSprite) this.slotsOne.get(index);
    }

    /**
     * Builds the label tile above column 1 of count columns, cellWidth by cellHeight at topGuideY,
     * with the text offset by half its width and placed at 2% of the tile height. Text wider than
     * the tile at scale 0.6 is set to 0.3. The method then builds rowOne, the hidden per-string
     * markers under this column.
     */
    public void addLabelOne(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(1, count);
        float y = topGuideY();
        labelOne = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelOne.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelOne.addChild(noteLabel);
        rowOne = createRowControls(1, count);
    }

    /**
     * Same steps as addLabelOne for column 2, storing labelTwo and rowTwo.
     */
    public void addLabelTwo(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(2, count);
        float y = topGuideY();
        labelTwo = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelTwo.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelTwo.addChild(noteLabel);
        rowTwo = createRowControls(2, count);
    }

    /**
     * Same steps for column 3, storing labelThree and rowThree.
     */
    public void addLabelThree(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(3, count);
        float y = topGuideY();
        labelThree = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelThree.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelThree.addChild(noteLabel);
        rowThree = createRowControls(3, count);
    }

    /**
     * Moves a beat index back according to activity.beatMode. Mode 1 moves it by one and mode 2 by
     * two; mode 3 moves it by two only for tracks 4 and 5. Other modes and other tracks keep the
     * beat. Example: beatMode 3 and beat 5 give 3 for track 4 and 5 for track 3.
     */
    public int shiftForLayout(int track, int beat) {
        switch (activity.beatMode) {
            case 1:
                return beat - 1;
            case 2:
                return beat - 2;
            case 3:
                if (track == 4 || track == 5)
                    return beat - 2;
        }
        return beat;
    }

    /**
     * Same steps for column 4, storing labelFour and rowFour.
     */
    public void addLabelFour(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(4, count);
        float y = topGuideY();
        labelFour = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelFour.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelFour.addChild(noteLabel);
        rowFour = createRowControls(4, count);
    }

    /**
     * Vertical centre of a 1-based row: rowPosition's value plus half a row, computed through the
     * same two layout-mode branches. The separators and the relayout guide box are centred on it.
     */
    public float getCenteredRow(int row) {
        float slotStep;
        switch (activity.stringCount) {
            case 4:
                slotStep = usableHeight / 4f * uiScale;
                break;
            case 5:
                slotStep = usableHeight / 5f * uiScale;
                break;
            default:
                slotStep = 0f;
                break;
        }

        int mode = activity.getLayoutMode();
        if (mode != 2 && activity.getLayoutMode() != 1) {
            float bodyHeight = usableHeight * uiScale;
            return slotStep / 2f + ((row - 1) * slotStep + ((contentHeight - bodyHeight) / 2f + topMargin));
        }
        float topOffset = topMargin + spareSpace;
        topOffset = innerPadding * uiScale + topOffset;
        float rowCenter = slotStep / 2f + ((row - 1) * slotStep + (gap * uiScale + topOffset));
        return (1f - uiScale) * totalHeight / 2f + rowCenter;
    }

    /**
     * Same steps for column 5, storing labelFive and rowFive.
     */
    public void addLabelFive(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(5, count);
        float y = topGuideY();
        labelFive = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelFive.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelFive.addChild(noteLabel);
        rowFive = createRowControls(5, count);
    }

    /**
     * Builds a marker spanning the full board width from x 0 over one string's band, with the
     * first row stretched up to topMargin. It carries the string's code and -1 in place of a beat
     * column.
     */
    public MarkerSprite createMarker(NoteInfo fb) {
        float[] layout = computeSlotPosition(fb, true);
        float quantX = 0;
        MarkerSprite marker = new MarkerSprite(quantX, layout[0], boardWidth, layout[1], theme.markerPlacement, fb.code, -1, false);
        return marker;
    }

    /**
     * Same steps for column 6, storing labelSix and rowSix.
     */
    public void addLabelSix(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(6, count);
        float y = topGuideY();
        labelSix = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelSix.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelSix.addChild(noteLabel);
        rowSix = createRowControls(6, count);
    }

    /**
     * Returns the knob to 0, moves its thumb to x 0 on its current y and reports 0 through
     * commitListener. It then clears the offset of slot 0 of each string. Does nothing until
     * layoutAll has created the knob.
     */
    public void resetKnob() {
        KnobPanel knob = this.knobPanel;
        if (knob != null) {
            knob.value = 0f;
            BaseSprite thumb = knob.thumb;
            thumb.setPosition(0f, thumb.y);
            knob.commitListener.onCommit(knob.value);
            // A failure in the five-string reset, such as an empty slotsFive, is swallowed. The
            // other four lists are read without a guard and must hold at least one slot.
            try {
                if (activity.stringCount == 5) {
                    ((SlotSprite) slotsFive.get(0)).setOffset(0f);
                }
            } catch (Exception e) {
            }
            ((SlotSprite) slotsFour.get(0)).setOffset(0f);
            ((SlotSprite) slotsThree.get(0)).setOffset(0f);
            ((SlotSprite) slotsTwo.get(0)).setOffset(0f);
            ((SlotSprite) slotsOne.get(0)).setOffset(0f);
        }
    }

    /**
     * Same steps for column 7, storing labelSeven and rowSeven.
     */
    public void addLabelSeven(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(7, count);
        float y = topGuideY();
        labelSeven = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelSeven.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelSeven.addChild(noteLabel);
        rowSeven = createRowControls(7, count);
    }

    /**
     * Same steps for column 8, storing labelEight and rowEight.
     */
    public void addLabelEight(int count, String label) {
        float sliderHeight = cellHeight();
        float sliderWidth = cellWidth(count);
        float x = columnLeft(8, count);
        float y = topGuideY();
        labelEight = new TiledSprite(x, y, sliderWidth, sliderHeight, theme.atlas.getRegion());
        labelEight.setTileIndex(0);

        TextBitmap noteLabel = new TextBitmap(drawContext, label);
        noteLabel.setScale(0.6f);
        if (noteLabel.naturalWidth > sliderWidth) {
            noteLabel.setScale(0.3f);
        }

        float labelX = sliderWidth / 2f - noteLabel.width / 2f;
        float labelY = sliderHeight * 0.02f;
        noteLabel.setPosition(labelX, labelY);

        labelEight.addChild(noteLabel);
        rowEight = createRowControls(8, count);
    }

    /**
     * Buttons form two columns of four. Buttons one to four use groupX(1) with rows 1 to 4, and
     * five to eight use groupX(2). Each is groupWidth by cellSpacing with its label centred both
     * ways; a label too wide at scale 0.6 drops to 0.35. The byte arguments run 2 to 8 for buttons
     * one to seven and 0 for button eight.
     */
    public void addButtonOne(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(1);
        float y = groupY(1);
        buttonOne = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 2);
        buttonOne.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonOne.addChild(buttonLabel);
    }

    public void addButtonTwo(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(1);
        float y = groupY(2);
        buttonTwo = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 3);
        buttonTwo.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonTwo.addChild(buttonLabel);
    }

    public void addButtonThree(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(1);
        float y = groupY(3);
        buttonThree = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 4);
        buttonThree.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonThree.addChild(buttonLabel);
    }

    public void addButtonFour(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(1);
        float y = groupY(4);
        buttonFour = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 5);
        buttonFour.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonFour.addChild(buttonLabel);
    }

    public void addButtonFive(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(2);
        float y = groupY(1);
        buttonFive = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 6);
        buttonFive.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonFive.addChild(buttonLabel);
    }

    public void addButtonSix(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(2);
        float y = groupY(2);
        ButtonPanel button = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 7);
        buttonSix = button;
        // Of the eight buttons, only this one is built with locked set.
        button.locked = true;
        button.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonSix.addChild(buttonLabel);
    }

    public void addButtonSeven(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(2);
        float y = groupY(3);
        buttonSeven = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 8);
        buttonSeven.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonSeven.addChild(buttonLabel);
    }

    public void addButtonEight(String label) {
        float buttonWidth = groupWidth();
        float buttonHeight = cellSpacing();
        float x = groupX(2);
        float y = groupY(4);
        buttonEight = new ButtonPanel(this, x, y, buttonWidth, buttonHeight, theme.buttonAtlas.getRegion(), (byte) 0);
        buttonEight.setTileIndex(0);

        TextBitmap buttonLabel = new TextBitmap(drawContext, label);
        buttonLabel.setScale(0.6f);
        if (buttonLabel.naturalWidth > buttonWidth) {
            buttonLabel.setScale(0.35f);
        }
        buttonLabel.setPosition(buttonWidth / 2f - buttonLabel.width / 2f, buttonHeight / 2f - buttonLabel.height / 2f);
        buttonEight.addChild(buttonLabel);
    }

    /**
     * Builds a TrackRow of square markers, each one row tall, one per string on that string's row,
     * all starting hidden. slotLeft is the column's centre and slotCenterX backs off half a
     * marker. Example: column left 100, cell width 100 and inset 80 give centre 150 and x 110.
     */
    public TrackRow createRowControls(int columnIndex, int columns) {
        TrackRow trackRow = new TrackRow((byte) 3);
        float sWidth = getInset();
        float startLeft = columnLeft(columnIndex, columns);
        float centeredSlotWidth = cellWidth(columns);
        float slotLeft = startLeft + (centeredSlotWidth / 2f);
        float slotCenterX = slotLeft - (sWidth / 2f);

        float rowY;
        float markerWidth = sWidth;
        float markerHeight = sWidth;

        rowY = rowPosition(getRowIndex(NoteInfo.STRING_E));
        trackRow.stringE = new TiledSprite(slotCenterX, rowY, markerWidth, markerHeight, theme.rowPlacement);
        trackRow.stringE.visible = false;

        rowY = rowPosition(getRowIndex(NoteInfo.STRING_A));
        trackRow.stringA = new TiledSprite(slotCenterX, rowY, markerWidth, markerHeight, theme.rowPlacement);
        trackRow.stringA.visible = false;

        rowY = rowPosition(getRowIndex(NoteInfo.STRING_D));
        trackRow.stringD = new TiledSprite(slotCenterX, rowY, markerWidth, markerHeight, theme.rowPlacement);
        trackRow.stringD.visible = false;

        rowY = rowPosition(getRowIndex(NoteInfo.STRING_G));
        trackRow.stringG = new TiledSprite(slotCenterX, rowY, markerWidth, markerHeight, theme.rowPlacement);
        trackRow.stringG.visible = false;

        // The B marker exists only with five strings; otherwise stringB is never assigned here.
        if (activity.stringCount == 5) {
            rowY = rowPosition(getRowIndex(NoteInfo.STRING_B));
            trackRow.stringB = new TiledSprite(slotCenterX, rowY, markerWidth, markerHeight, theme.rowPlacement);
            trackRow.stringB.visible = false;
        }

        return trackRow;
    }

    /**
     * Recreates the six marker lists with one entry per 1-based beat column, using the same
     * centred columns as columnLeft. markerZero is the only entry built with the final flag true.
     * The other entries use each string's band from computeSlotPosition without the top stretch,
     * with codes 4, 3, 2, 1 and 5.
     */
    public void buildSlotLists(int beatCount) {
        markerZero = new ArrayList<>();
        markerFour = new ArrayList<>();
        markerThree = new ArrayList<>();
        markerTwo = new ArrayList<>();
        markerOne = new ArrayList<>();
        markerFive = new ArrayList<>();
        int index = 1;
        while (index <= beatCount) {
            float slotWidth = cellWidth(beatCount);
            float startLeft = (index - 1) * slotWidth + ((this.boardWidth / 2f) - (beatCount * slotWidth / 2f));
            // The outer columns are widened to the board edges: the first starts at 0 and absorbs
            // the left margin, and the last runs to boardWidth. With beatCount 1 both apply, so
            // the single column spans the whole board.
            if (index == 1) {
                slotWidth = slotWidth + startLeft;
                startLeft = 0f;
            }
            if (index == beatCount) {
                slotWidth = this.boardWidth - startLeft;
            }
            // rowPosition(0) lies one row above row 1, so adding getInset() gives rowPosition(1) -
            // topMargin: the band from the top margin down to the first row.
            float bottomHeight = this.rowPosition(0) - this.topMargin;
            bottomHeight = getInset() + bottomHeight;
            float topY = this.topMargin;

            MarkerSprite spriteZero = new MarkerSprite(startLeft, topY, slotWidth, bottomHeight, theme.markerPlacement, 0, index, true);

            float[] slot = computeSlotPosition(NoteInfo.STRING_E, false);
            MarkerSprite spriteFour = new MarkerSprite(startLeft, slot[0], slotWidth, slot[1], theme.markerPlacement, 4, index, false);

            slot = computeSlotPosition(NoteInfo.STRING_A, false);
            MarkerSprite spriteThree = new MarkerSprite(startLeft, slot[0], slotWidth, slot[1], theme.markerPlacement, 3, index, false);

            slot = computeSlotPosition(NoteInfo.STRING_D, false);
            MarkerSprite spriteTwo = new MarkerSprite(startLeft, slot[0], slotWidth, slot[1], theme.markerPlacement, 2, index, false);

            slot = computeSlotPosition(NoteInfo.STRING_G, false);
            MarkerSprite spriteOne = new MarkerSprite(startLeft, slot[0], slotWidth, slot[1], theme.markerPlacement, 1, index, false);

            MarkerSprite spriteFive = null;

            // markerFive gets an entry only with five strings, keeping it empty otherwise.
            if (activity.stringCount == 5) {
                slot = computeSlotPosition(NoteInfo.STRING_B, false);
                spriteFive = new MarkerSprite(startLeft, slot[0], slotWidth, slot[1], theme.markerPlacement, 5, index, false);
            }

            markerZero.add(spriteZero);
            markerFour.add(spriteFour);
            markerThree.add(spriteThree);
            markerTwo.add(spriteTwo);
            markerOne.add(spriteOne);

            if (spriteFive != null) {
                markerFive.add(spriteFive);
            }
            index++;
        }
    }

    /**
     * Rebuilds the parts tied to the layout mode. uiScale becomes 1.1 in mode 0 and 1.0 in mode 1;
     * other modes keep the current value. It then builds the separators, the header bar with its
     * guide box and the meter. In mode 0 only, it also builds the full-width string markers and
     * four right-aligned sliders. Track bars come last.
     */
    public void relayout(boolean resetMeterOffset) {
        switch (activity.getLayoutMode()) {
            case 0:
                uiScale = 1.1f;
                break;
            case 1:
                uiScale = 1.0f;
                break;
        }

        createSeparatorFour();
        createSeparatorThree();
        createSeparatorTwo();
        createSeparatorOne();
        if (activity.stringCount == 5) {
            createSeparatorFive();
        }
        // The header bar is 4 scaled usable heights wide and 3 tall, centred horizontally, with
        // its top one scaled usable height (Height / 3) above row 1.
        float headerUnit = uiScale * usableHeight;
        float topStripeH = headerUnit * 4f;
        float Height = headerUnit * 3f;
        float topStripeX = (boardWidth - topStripeH) / 2f;
        float topStripeY = rowPosition(1) - Height / 3f;
        headerBar = new TiledSprite(topStripeX, topStripeY, topStripeH, Height, theme.headerPlacement);
        headerBar.locked = true;

        // guideY is relative to the header bar. getCenteredRow(1) minus half a row is
        // rowPosition(1). In layout modes 1 and 2, removing the scaled padding and gap from it
        // leaves topMargin + spareSpace + (1 - uiScale) * totalHeight / 2, the same top layoutAll
        // uses for the background.
        float guideBoxHeight = usableHeight / activity.stringCount * uiScale;
        float firstRowCenter = getCenteredRow(1);
        float guideY = firstRowCenter - (innerPadding + gap) * uiScale - guideBoxHeight / 2f - topStripeY;
        TiledSprite guideBox = new TiledSprite(0, guideY, topStripeH, totalHeight * uiScale, theme.guidePlacement);
        headerBar.addChild(guideBox);

        // The meter spans the full content height at a width of contentHeight / 2.81. Both
        // branches build it the same way; resetMeterOffset only adds forcing offsetY to 0.
        float meterWidth = contentHeight / 2.81f;
        if (!resetMeterOffset) {
            meter = new TiledSprite(0, topMargin, meterWidth, contentHeight, theme.meterPlacement);
        } else {
            meter = new TiledSprite(0, topMargin, meterWidth, contentHeight, theme.meterPlacement);
            meter.offsetY = 0;
        }

        if (activity.getLayoutMode() == 0) {
            markerE = createMarker(NoteInfo.STRING_E);
            markerA = createMarker(NoteInfo.STRING_A);
            markerD = createMarker(NoteInfo.STRING_D);
            markerG = createMarker(NoteInfo.STRING_G);
            if (activity.stringCount == 5) {
                markerB = createMarker(NoteInfo.STRING_B);
            }

            // Each slider is 1.2434 units tall and 1.3121 times as wide, flush against boardWidth
            // - rightMargin. They sit on the first four rowTop positions whatever the string
            // count.
            float sH = getUnit() * 1.2434f;
            float sW = getUnit() * 1.2434f * 1.3121f;
            float sX = boardWidth - rightMargin - sW;
            float sY = rowTop(1);
            sliderOne = new SliderPanel(this, sX, sY, sW, sH, theme.sliderOnePlacement, (byte) 0);
            sliderOne.locked = true;
            float sH1 = getUnit() * 1.2434f;
            float sW1 = getUnit() * 1.2434f * 1.3121f;
            float sX1 = boardWidth - rightMargin - sW1;
            float sY1 = rowTop(2);
            sliderTwo = new SliderPanel(this, sX1, sY1, sW1, sH1, theme.sliderTwoPlacement, (byte) 1);
            sliderTwo.locked = true;
            float sH2 = getUnit() * 1.2434f;
            float sW2 = getUnit() * 1.2434f * 1.3121f;
            float sX2 = boardWidth - rightMargin - sW2;
            float sY2 = rowTop(3);
            sliderThree = new SliderPanel(this, sX2, sY2, sW2, sH2, theme.sliderThreePlacement, (byte) 2);
            sliderThree.locked = true;
            float sH3 = getUnit() * 1.2434f;
            float sW3 = getUnit() * 1.2434f * 1.3121f;
            float sX3 = boardWidth - rightMargin - sW3;
            float sY3 = rowTop(4);
            sliderFour = new SliderPanel(this, sX3, sY3, sW3, sH3, theme.sliderFourPlacement, (byte) 3);
            sliderFour.locked = true;
        }

        createTrackBars();
    }

    /**
     * Rebuilds a strip and a label for each string, one row tall, at that string's rowPosition
     * with that string's placements. With four strings the B pair is set to null, so callers must
     * check it.
     */
    public void createTrackBars() {
        float x;
        float height = getInset();
        float imageWidth = height;
        if (activity.stringCount == 5) {
            x = rowPosition(getRowIndex(NoteInfo.STRING_B));
            trackB = new TrackStrip(x, height, imageWidth, theme.trackBPlacement);
            trackBNote = new TrackLabel(x, height, imageWidth, theme.trackBPlacement, theme.trackBNotePlacement);
        } else {
            trackB = null;
            trackBNote = null;
        }
        x = rowPosition(getRowIndex(NoteInfo.STRING_E));
        trackE = new TrackStrip(x, height, imageWidth, theme.trackEPlacement);
        trackENote = new TrackLabel(x, height, imageWidth, theme.trackEPlacement, theme.trackENotePlacement);

        x = rowPosition(getRowIndex(NoteInfo.STRING_A));
        trackA = new TrackStrip(x, height, imageWidth, theme.trackAPlacement);
        trackANote = new TrackLabel(x, height, imageWidth, theme.trackAPlacement, theme.trackANotePlacement);

        x = rowPosition(getRowIndex(NoteInfo.STRING_D));
        trackD = new TrackStrip(x, height, imageWidth, theme.trackDPlacement);
        trackDNote = new TrackLabel(x, height, imageWidth, theme.trackDPlacement, theme.trackDNotePlacement);

        x = rowPosition(getRowIndex(NoteInfo.STRING_G));
        trackG = new TrackStrip(x, height, imageWidth, theme.trackGPlacement);
        trackGNote = new TrackLabel(x, height, imageWidth, theme.trackGPlacement, theme.trackGNotePlacement);
    }

    /**
     * Builds the whole board. uiScale is set from sizeMode: 0 to 3 give 1.0, 0.9, 0.8 and 0.7, and
     * other values keep it. Then come the stripes, background and inner bar, the knob with its
     * side controls, separators, 23 slots per string, track bars and marker panels, and, when
     * isRebuild, note labels in the slots. Everything after the switch reads uiScale, so the
     * switch must stay first.
     */
    public void layoutAll(boolean isRebuild) {
        switch (activity.sizeMode) {
            case 0:
                uiScale = 1.0f;
                break;
            case 1:
                uiScale = 0.90f;
                break;
            case 2:
                uiScale = 0.80f;
                break;
            case 3:
                uiScale = 0.70f;
                break;
        }

        // The edge stripes are 1.3 board widths wide and 0.2792 of that tall; the top one ends and
        // the bottom one starts at the vertical middle of the content area.
        float stripeH = boardWidth * 1.3f * 0.2792f;

        topStripe = new TiledSprite(0, contentHeight / 2 + topMargin - stripeH, boardWidth * 1.3f, stripeH, theme.topStripeImage);
        topStripe.locked = true;

        bottomStripe = new TiledSprite(0, contentHeight / 2 + topMargin, boardWidth * 1.3f, stripeH, theme.bottomStripeImage);
        bottomStripe.locked = true;

        float binX = 0;
        // binY is the unscaled top of the header block, and (1 - uiScale) * totalHeight / 2
        // centres the scaled block within it. Example: totalHeight 500 and uiScale 0.8 give a
        // block 400 tall, 50 below binY.
        float binY = topMargin + spareSpace;

        background = new TiledSprite(
                binX, (1f - uiScale) * totalHeight / 2f + binY,
                stripeHeight * uiScale, totalHeight * uiScale,
                theme.boardBackground);

        TiledSprite topStrip = new TiledSprite(0, 0, stripeHeight * uiScale, totalHeight * uiScale, theme.stripeEdge);
        background.addChild(topStrip);
        // Widths are fixed fractions of scaledWidth: 0.062306672 for the edge strip, 0.26557666
        // for the detail part and 0.67211664 for the body. They add up to 1, so the pieces
        // together span scaledWidth * uiScale.
        float detailWidth = scaledWidth * 0.26557666f;

        float bodyHeight = totalHeight;
        innerBar = new TiledSprite(
                stripeHeight * uiScale, (1f - uiScale) * bodyHeight / 2f + binY,
                detailWidth * uiScale, bodyHeight * uiScale,
                theme.innerBarTop);
        TiledSprite detailBody = new TiledSprite(
                detailWidth * uiScale, 0,
                0.67211664f * scaledWidth * uiScale, bodyHeight * uiScale,
                theme.innerBarPartOne);

        // With h the scaled body height, bodyBottom spans y from 2 - h / 2 to 2 and bodyPart2 from
        // h - 2 to h + h / 2 - 2. Both cover the right half of the body, and each overlaps the bar
        // by 2 at one edge.
        TiledSprite bodyBottom = new TiledSprite(
                0.67211664f * scaledWidth * uiScale / 2f + detailWidth * uiScale,
                2 - uiScale * bodyHeight / 2f,
                0.67211664f * scaledWidth * uiScale / 2f,
                uiScale * bodyHeight / 2f,
                theme.innerBarPartTwo);

        TiledSprite bodyPart2 = new TiledSprite(
                0.67211664f * scaledWidth * uiScale / 2f + detailWidth * uiScale,
                uiScale * bodyHeight - 2f,
                0.67211664f * scaledWidth * uiScale / 2f,
                uiScale * bodyHeight / 2f,
                theme.innerBarPartThree);

        innerBar.addChild(detailBody);
        innerBar.addChild(bodyBottom);
        innerBar.addChild(bodyPart2);

        // The overlay spans the detail part plus the body, (scaledWidth - stripeHeight) * uiScale
        // wide.
        TiledSprite bodyOverlay = new TiledSprite(
                0, 0,
                (scaledWidth - stripeHeight) * uiScale, bodyHeight * uiScale,
                theme.guidePlacement);

        innerBar.addChild(bodyOverlay);

        // The knob is 0.7 of the gap tall and 11.4 times as wide, centred horizontally and
        // vertically within the gap band under the padding. These use the unscaled padding and gap
        // even when uiScale is below 1. Example: gap 76.17 gives a knob 53.3 tall and 607.8 wide.
        float kh = gap * 0.7f;
        float kw = kh * 11.4f;
        float kx = (boardWidth / 2f) - (kw / 2f);
        float ky = (gap / 2f) + (binY + innerPadding) - (kh / 2f);

        knobPanel = new KnobPanel(kx, ky, kw, kh, kh * 1.1f, theme.knobBody, theme.knobCap);
        knobPanel.commitListener = new CommitListener(this, (byte) 23);

        // sliderFive sits flush left of the knob's bounds and scrollButton flush right, both as
        // tall as the knob and 1.51 times as wide; the 0f terms add nothing.
        float sH = knobPanel.bounds.height;
        float sW = sH * 1.51f;
        float sX = knobPanel.bounds.x - (sW * 0f) - sW;
        float sY = knobPanel.bounds.y;
        sliderFive = new SliderPanel(this, sX, sY, sW, sH, theme.sliderFivePlacement, (byte) 4);

        float sH1 = knobPanel.bounds.height;
        float sW1 = sH1 * 1.51f;
        float sX1 = knobPanel.bounds.x + knobPanel.bounds.width + (0f * sW1);
        float sY1 = knobPanel.bounds.y;
        scrollButton = new ButtonPanel(this, sX1, sY1, sW1, sH1, theme.scrollPlacement, (byte) 1);

        if (activity.stringCount == 5) {
            createSeparatorFive();
        }
        createSeparatorFour();
        createSeparatorThree();
        createSeparatorTwo();
        createSeparatorOne();
        // Slots run from 0 to slotCount inclusive, 23 per string. The note pass below uses the
        // same range and indexes these lists directly, so the two loops must agree.
        int slotCount = 22;
        slotsFive = new ArrayList<>();
        slotsFour = new ArrayList<>();
        slotsThree = new ArrayList<>();
        slotsTwo = new ArrayList<>();
        slotsOne = new ArrayList<>();
        for (int index = 0; index <= slotCount; index++) {
            SlotMetrics slotFour = layoutCell(4, index);
            SlotMetrics slotThree = layoutCell(3, index);
            SlotMetrics slotTwo = layoutCell(2, index);
            SlotMetrics slotOne = layoutCell(1, index);

            slotsFour.add(new SlotSprite(slotFour.top, slotFour.left, slotFour.span, slotFour.inset, theme.markerPlacement, 4, index));
            slotsThree.add(new SlotSprite(slotThree.top, slotThree.left, slotThree.span, slotThree.inset, theme.markerPlacement, 3, index));
            slotsTwo.add(new SlotSprite(slotTwo.top, slotTwo.left, slotTwo.span, slotTwo.inset, theme.markerPlacement, 2, index));
            slotsOne.add(new SlotSprite(slotOne.top, slotOne.left, slotOne.span, slotOne.inset, theme.markerPlacement, 1, index));

            if (activity.stringCount == 5) {
                SlotMetrics slotFive = layoutCell(5, index);
                slotsFive.add(new SlotSprite(slotFive.top, slotFive.left, slotFive.span, slotFive.inset, theme.markerPlacement, 5, index));
            }
        }

        // track bars
        createTrackBars();

        // mini panels
        float y;
        // Marker panels are three rows tall and start on row 1, 2 or 3 depending on mirroring,
        // which also sets their toggle states. With five strings, panelTwo and panelFour sit on
        // row 2 and panelThree on row 3 either way, and panelThree's toggles are always off.
        float height = getInset();

        float stripeHight = height * 3f;
        float lineStripe = height;

        if (activity.stringCount == 5) {
            if (activity.mirrored) {
                y = rowPosition(1);
            } else {
                y = rowPosition(3);
            }
            panelOne = new MarkerPanel(y, lineStripe, stripeHight, theme.panelOnePlacement, theme.panelOneDetail, theme.trackBPlacement);

            if (activity.mirrored) {
                y = rowPosition(2);
            } else {
                y = rowPosition(2);
            }
            panelTwo = new MarkerPanel(y, lineStripe, stripeHight, theme.panelTwoPlacement, theme.panelTwoDetail, theme.trackEPlacement);

            y = rowPosition(3);
            panelThree = new MarkerPanel(y, lineStripe, stripeHight, theme.panelThreePlacement, theme.panelThreeDetail, theme.trackAPlacement);

            if (activity.mirrored) {
                y = rowPosition(2);
            } else {
                y = rowPosition(2);
            }
            panelFour = new MarkerPanel(y, lineStripe, stripeHight, theme.panelFourPlacement, theme.panelFourDetail, theme.trackDPlacement);

            if (activity.mirrored) {
                y = rowPosition(3);
            } else {
                y = rowPosition(1);
            }
            panelFive = new MarkerPanel(y, lineStripe, stripeHight, theme.panelFivePlacement, theme.panelFiveDetail, theme.trackGPlacement);

            panelFive.upperToggle.setChecked(activity.mirrored);
            panelFive.lowerToggle.setChecked(activity.mirrored);

            panelFour.upperToggle.setChecked(activity.mirrored);
            panelFour.lowerToggle.setChecked(activity.mirrored);

            panelThree.upperToggle.setChecked(false);
            panelThree.lowerToggle.setChecked(false);

            panelOne.upperToggle.setChecked(!activity.mirrored);
            panelOne.lowerToggle.setChecked(!activity.mirrored);

            panelTwo.upperToggle.setChecked(!activity.mirrored);
            panelTwo.lowerToggle.setChecked(!activity.mirrored);
        } else if (activity.stringCount == 4) {
            if (activity.mirrored) {
                y = rowPosition(1);
            } else {
                y = rowPosition(2);
            }
            panelTwo = new MarkerPanel(y, lineStripe, stripeHight, theme.panelTwoPlacement, theme.panelTwoDetail, theme.trackEPlacement);

            if (activity.mirrored) {
                y = rowPosition(2);
            } else {
                y = rowPosition(1);
            }
            panelThree = new MarkerPanel(y, lineStripe, stripeHight, theme.panelThreePlacement, theme.panelThreeDetail, theme.trackAPlacement);

            if (activity.mirrored) {
                y = rowPosition(1);
            } else {
                y = rowPosition(2);
            }
            panelFour = new MarkerPanel(y, lineStripe, stripeHight, theme.panelFourPlacement, theme.panelFourDetail, theme.trackDPlacement);

            if (activity.mirrored) {
                y = rowPosition(2);
            } else {
                y = rowPosition(1);
            }
            panelFive = new MarkerPanel(y, lineStripe, stripeHight, theme.panelFivePlacement, theme.panelFiveDetail, theme.trackGPlacement);

            panelFive.upperToggle.setChecked(activity.mirrored);
            panelFive.lowerToggle.setChecked(activity.mirrored);

            panelFour.upperToggle.setChecked(activity.mirrored);
            panelFour.lowerToggle.setChecked(activity.mirrored);

            panelTwo.upperToggle.setChecked(!activity.mirrored);
            panelTwo.lowerToggle.setChecked(!activity.mirrored);

            panelThree.upperToggle.setChecked(!activity.mirrored);
            panelThree.lowerToggle.setChecked(!activity.mirrored);
        }

        // notes
        if (isRebuild) {
            // An exception anywhere in the note pass ends it silently; slots labelled earlier keep
            // their labels. Examples are an unknown styleName in StyleSet.valueOf, or a null
            // BeatStyle reaching selectBitmap.
            try {
                float noteSize = getInset();

                StyleTable styleTable = StyleSet.valueOf(activity.styleName).styleTable;
                String currentPattern = activity.patternName;

                for (int slot = 0; slot <= slotCount; slot++) {
                    // Each track's style comes from its row offset plus the slot index shifted by
                    // shiftForLayout.
                    BeatStyle firstBeat = findBeatStyle(4, shiftForLayout(4, slot));
                    BeatStyle firstBeat1 = findBeatStyle(3, shiftForLayout(3, slot));
                    BeatStyle firstBeat2 = findBeatStyle(2, shiftForLayout(2, slot));
                    BeatStyle firstBeat3 = findBeatStyle(1, shiftForLayout(1, slot));

                    SlotMetrics slotFour = layoutCell(4, slot);
                    SlotMetrics slotThree = layoutCell(3, slot);
                    SlotMetrics slotTwo = layoutCell(2, slot);
                    SlotMetrics slotOne = layoutCell(1, slot);

                    List<BeatStyle> beats = NoteHelper.notesFor(currentPattern, styleTable);
                    float halfNote = noteSize / 2f;

                    // Labels are square, one row tall, and centred along the cell's span. One is
                    // built for every track, but it is only attached, and stored in the slot's
                    // label, when the pattern's note list contains that style.
                    TrackLabel tlFour = new TrackLabel(slotFour.span / 2f - halfNote, noteSize, noteSize, selectBitmap(currentPattern, firstBeat), NoteHelper.nameOf(firstBeat), drawContext);
                    TrackLabel tlThree = new TrackLabel(slotThree.span / 2f - halfNote, noteSize, noteSize, selectBitmap(currentPattern, firstBeat1), NoteHelper.nameOf(firstBeat1), drawContext);
                    TrackLabel tlTwo = new TrackLabel(slotTwo.span / 2f - halfNote, noteSize, noteSize, selectBitmap(currentPattern, firstBeat2), NoteHelper.nameOf(firstBeat2), drawContext);
                    TrackLabel tlOne = new TrackLabel(slotOne.span / 2f - halfNote, noteSize, noteSize, selectBitmap(currentPattern, firstBeat3), NoteHelper.nameOf(firstBeat3), drawContext);

                    if (beats.contains(firstBeat)) {
                        SlotSprite slotSprite = getSlotFour(slot);
                        slotSprite.label = tlFour;
                        slotSprite.sprite.addChild(tlFour);
                    }

                    if (beats.contains(firstBeat1)) {
                        SlotSprite slotSprite = getSlotThree(slot);
                        slotSprite.label = tlThree;
                        slotSprite.sprite.addChild(tlThree);
                    }

                    if (beats.contains(firstBeat2)) {
                        SlotSprite slotSprite = getSlotTwo(slot);
                        slotSprite.label = tlTwo;
                        slotSprite.sprite.addChild(tlTwo);
                    }

                    if (beats.contains(firstBeat3)) {
                        SlotSprite slotSprite = getSlotOne(slot);
                        slotSprite.label = tlOne;
                        slotSprite.sprite.addChild(tlOne);
                    }

                    // The fifth track gets its label only with five strings, matching slotsFive
                    // being filled only then.
                    if (activity.stringCount == 5) {
                        BeatStyle firstBeat4 = findBeatStyle(5, shiftForLayout(5, slot));
                        SlotMetrics slotFive = layoutCell(5, slot);
                        TrackLabel tlFive = new TrackLabel(slotFive.span / 2f - halfNote, noteSize, noteSize, selectBitmap(currentPattern, firstBeat4), NoteHelper.nameOf(firstBeat4), drawContext);
                        if (beats.contains(firstBeat4)) {
                            SlotSprite slotSprite = getSlotFive(slot);
                            slotSprite.label = tlFive;
                            slotSprite.sprite.addChild(tlFive);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws a full-width line centred on a row. Its thickness is usableHeight * 0.05 * uiScale,
     * times 0.6, 0.7, 0.8, 0.9 and 1.0 for separators one to five. With five strings this one
     * stays on row 3 whether mirrored or not; with four strings, mirroring moves it from row 3 to
     * row 2.
     */
    public void createSeparatorThree() {
        float separatorY;
        switch (activity.stringCount) {
            case 4:
                separatorY = activity.mirrored ? getCenteredRow(2) : getCenteredRow(3);
                break;
            case 5:
                separatorY = getCenteredRow(3);
                break;
            default:
                separatorY = 0f;
                break;
        }
        float separatorHeight = usableHeight * 0.05f * 0.8f * uiScale;
        separatorThree = new TiledSprite(0, separatorY - separatorHeight / 2f, boardWidth, separatorHeight, theme.stripePlacements.get(2));
        separatorThree.locked = true;
    }

    /**
     * Has no string-count check; both callers invoke it only with five strings. Mirroring moves it
     * from row 5 to row 1.
     */
    public void createSeparatorFive() {
        float separatorY = activity.mirrored ? getCenteredRow(1) : getCenteredRow(5);
        float separatorHeight = usableHeight * 0.05f * uiScale;
        separatorFive = new TiledSprite(0, separatorY - separatorHeight / 2f, boardWidth, separatorHeight, theme.stripePlacements.get(4));
        separatorFive.locked = true;
    }

    /**
     * Mirroring maps row r to stringCount - r + 1, so row 2 becomes row 3 with four strings and
     * row 4 with five.
     */
    public void createSeparatorTwo() {
        float separatorY;
        switch (activity.stringCount) {
            case 4:
                separatorY = activity.mirrored ? getCenteredRow(3) : getCenteredRow(2);
                break;
            case 5:
                separatorY = activity.mirrored ? getCenteredRow(4) : getCenteredRow(2);
                break;
            default:
                separatorY = 0f;
                break;
        }
        float separatorHeight = usableHeight * 0.05f * 0.7f * uiScale;
        separatorTwo = new TiledSprite(0, separatorY - separatorHeight / 2f, boardWidth, separatorHeight, theme.stripePlacements.get(1));
        separatorTwo.locked = true;
    }

    /**
     * Unmirrored it sits on row 4; mirrored it moves to row 1 with four strings and row 2 with
     * five.
     */
    public void createSeparatorFour() {
        float separatorY;
        switch (activity.stringCount) {
            case 4:
                separatorY = activity.mirrored ? getCenteredRow(1) : getCenteredRow(4);
                break;
            case 5:
                separatorY = activity.mirrored ? getCenteredRow(2) : getCenteredRow(4);
                break;
            default:
                separatorY = 0f;
                break;
        }
        float separatorHeight = usableHeight * 0.05f * 0.9f * uiScale;
        separatorFour = new TiledSprite(0, separatorY - separatorHeight / 2f, boardWidth, separatorHeight, theme.stripePlacements.get(3));
        separatorFour.locked = true;
    }

    /**
     * Sits on row 1 unmirrored and on the last row when mirrored. At usableHeight 300 and uiScale
     * 1 it is 9 thick, the thinnest separator.
     */
    public void createSeparatorOne() {
        float separatorY;
        switch (activity.stringCount) {
            case 4:
                separatorY = activity.mirrored ? getCenteredRow(4) : getCenteredRow(1);
                break;
            case 5:
                separatorY = activity.mirrored ? getCenteredRow(5) : getCenteredRow(1);
                break;
            default:
                separatorY = 0f;
                break;
        }
        float separatorHeight = usableHeight * 0.05f * 0.6f * uiScale;
        separatorOne = new TiledSprite(0, separatorY - separatorHeight / 2f, boardWidth, separatorHeight, theme.stripePlacements.get(0));
        separatorOne.locked = true;
    }
}
