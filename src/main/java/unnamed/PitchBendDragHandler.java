/*
 * Touch sprite with two behaviours, chosen by a kind byte that each constructor sets. Kind 0
 * consumes a touch-down only while its handler's animation value is above zero, and notifies the
 * handler's callback. Kind 1 turns horizontal drags on a marker panel into a pitch bend. Down and
 * up events reset the drag origin and call PitchEngine.bendPitch with the panel's start and end
 * indices. Moves derive a bend of 0 to 2 from the finger position, fire step notifications at set
 * thresholds, and ease the matching player's pitch toward a target through a shared per-note
 * cache.
 */
package unnamed;

import android.util.Pair;

import br.com.dalvelio.realbass.MainActivity;

import java.util.LinkedHashMap;

import ralvaria.com.kolbaudiolib.player.OboePlayer;

public final class PitchBendDragHandler extends TiledSprite {
    /**
     * 1 for the marker-panel constructor and 0 for the slide-touch one; it picks the branch in
     * onTouch and the cast applied to target.
     */
    public final byte kind;
    public final SlideTarget target;

    public PitchBendDragHandler(MarkerPanel markerPanel, float width, float height, PlacementConfig positionPolicy) {
        this.kind = 1;
        this.target = markerPanel;
        super(0.0f, 0.0f, width, height, positionPolicy);
    }

    public PitchBendDragHandler(SlideTouchHandler slideTouchHandler, float x, float width, float height, PlacementConfig placementConfig) {
        this.kind = 0;
        this.target = slideTouchHandler;
        super(x, 0.0f, width, height, placementConfig);
    }

    @Override // TiledSprite
    public final boolean onTouch(MotionEventInfo motionEvent, float xWithinSprite) {
        // Stays 0 unless the drag passes a third of the range, so the pitch update below then uses
        // the unbent note.
        float bend = 0.0f;
        // Fallback offset, used when NoteMapper has no entry for the start index.
        int noteOffset = 0;
        SlideTarget slideTarget = this.target;
        switch (this.kind) {
            case 0:
                if (motionEvent.isDown()) {
                    SlideTouchHandler handler = (SlideTouchHandler) slideTarget;
                    // While the animation value is 0 or below, the touch returns false and is not
                    // consumed.
                    if (handler.animation.current > 0.0f) {
                        handler.callback.onTouchDown();
                        return true;
                    }
                }
                return false;
            // Any kind other than 0 is treated as a marker panel.
            default:
                MarkerPanel mp = (MarkerPanel) slideTarget;
                Track slideTrack = mp.slideAnimation;
                Track pitchTrack = mp.pitchAnimation;
                // Without both indices no note is selected, and every event returns false.
                if (mp.startIndex != null && mp.endIndex != null) {
                    // Down and up both reach the final return false, so only move events are
                    // consumed.
                    if (motionEvent.isDown()) {
                        // Zero marks the drag origin as unset; the first move afterwards records
                        // it.
                        mp.downX = 0.0f;
                        mp.downY = 0.0f;
                        Number startIndex = mp.startIndex;
                        if (startIndex != null) {
                            int start = startIndex.intValue();
                            Number endIndex = mp.endIndex;
                            if (endIndex != null) {
                                int end = endIndex.intValue();
                                PitchEngine.bendPitch(start, end);
                            }
                        }
                    } else if (motionEvent.isUp()) {
                        mp.downX = 0.0f;
                        mp.downY = 0.0f;
                        Number startIndex = mp.startIndex;
                        if (startIndex != null) {
                            int start = startIndex.intValue();
                            Number endIndex = mp.endIndex;
                            if (endIndex != null) {
                                int end = endIndex.intValue();
                                PitchEngine.bendPitch(start, end);
                            }
                        }
                    } else if (motionEvent.action == 2) {
                        if (mp.downX == 0.0f && mp.downY == 0.0f) {
                            mp.downX = motionEvent.x;
                            mp.downY = motionEvent.y;
                        }
                        // When true, the drag is measured from the right edge instead of the left,
                        // and the far step reports 0 instead of 2.
                        boolean downAtStart = false;
                        MainActivity mainActivity = MarkerPanel.activity;
                        Integer mode = mainActivity != null ? mainActivity.mode : null;
                        // Mode 4 reverses for start index 3 or 4, and mode 5 for 4 or 5; every
                        // other mode keeps the normal direction.
                        if (mode != null && mode.intValue() == 4) {
                            Integer num2 = mp.startIndex;
                            if (num2 != null && num2.intValue() == 3) {
                                downAtStart = true;
                            } else {
                                Integer num3 = mp.startIndex;
                                if (num3 != null && num3.intValue() == 4) {
                                    downAtStart = true;
                                } else {
                                    downAtStart = false;
                                }
                            }
                        } else if (mode != null && mode.intValue() == 5) {
                            Integer num4 = mp.startIndex;
                            if (num4 != null && num4.intValue() == 4) {
                                downAtStart = true;
                            } else {
                                Integer num5 = mp.startIndex;
                                if (num5 != null && num5.intValue() == 5) {
                                    downAtStart = true;
                                } else {
                                    downAtStart = false;
                                }
                            }
                        }
                        MainActivity mainActivity3 = MarkerPanel.activity;
                        // Locked mode overrides the mode rule: only start indices 1 and 2 reverse,
                        // and all others drag normally, even if the mode chose otherwise.
                        if (mainActivity3 != null && mainActivity3.lockedMode) {
                            Integer num6 = mp.startIndex;
                            if (num6 == null || num6.intValue() != 1) {
                                Integer num7 = mp.startIndex;
                                if (num7 == null || num7.intValue() != 2) {
                                    downAtStart = false;
                                } else {
                                    downAtStart = true;
                                }
                            } else {
                                downAtStart = true;
                            }
                        }
                        float range = mp.range;
                        if (!downAtStart) {
                            // Only the animated copy is clamped; t itself can fall outside 0..1
                            // when the finger leaves the range.
                            float t = xWithinSprite / range;
                            float tClamped = MathUtils.clamp(t, 0.0f, 1.0f);
                            // Retargets the pitch animation from its current value to the new
                            // position in a 0.1 step instead of jumping.
                            if (mp.animate && pitchTrack != null) {
                                pitchTrack.cancel();
                                pitchTrack.start(new AnimationStep(0.1f, pitchTrack.current, tClamped, (byte) 0));
                            }
                            // Below a third of the range the bend stays 0 and both step flags
                            // reset, so the steps can fire again on a later pass.
                            if (!(xWithinSprite >= range / 3.0f)) {
                                mp.firstStepDone = false;
                                mp.secondStepDone = false;
                            } else {
                                // This method sets started but never clears it, so the slide
                                // animation restarts only on the first qualifying move.
                                if (!mp.started) {
                                    mp.started = true;
                                    if (mp.animate) {
                                        mp.reset();
                                        if (pitchTrack != null) {
                                            pitchTrack.cancel();
                                        }
                                        if (slideTrack != null) {
                                            slideTrack.cancel();
                                        }
                                        if (slideTrack != null) {
                                            slideTrack.start(new AnimationStep(0.1f, 0.0f, 1.0f, (byte) 0));
                                        }
                                    }
                                }
                                // With range 300 and x 200, t is 0.667 and the bend is 1.333,
                                // which fires step 1; at x 270 the bend is 1.8, which fires step
                                // 2.
                                bend = MathUtils.clamp(t * 2.0f, 0.0f, 2.0f);
                                double bendValue = bend;
                                // Each step fires once until the flags reset, and a bend of
                                // exactly 1.6 matches neither branch.
                                if (bendValue >= 1.0d && bendValue < 1.6d) {
                                    if (!mp.firstStepDone) {
                                        mp.firstStepDone = true;
                                        mp.onStep(1);
                                    }
                                } else if (bendValue > 1.6d && !mp.secondStepDone) {
                                    mp.secondStepDone = true;
                                    mp.onStep(2);
                                }
                            }
                        } else {
                            // Mirror of the normal branch, measured from the right edge: with
                            // range 300 and x 100, t2 is 0.667 and the bend is 1.333.
                            float t2 = (range - xWithinSprite) / range;
                            float t2Clamped = MathUtils.clamp(t2, 0.0f, 1.0f);
                            if (mp.animate && pitchTrack != null) {
                                pitchTrack.cancel();
                                pitchTrack.start(new AnimationStep(0.1f, pitchTrack.current, t2Clamped, (byte) 0));
                            }
                            // Active once the finger is at least a third of the range in from the
                            // right edge, at x 200 or less when the range is 300.
                            if (!(xWithinSprite <= range - range / 3.0f)) {
                                mp.firstStepDone = false;
                                mp.secondStepDone = false;
                            } else {
                                if (!mp.started) {
                                    mp.started = true;
                                    if (mp.animate) {
                                        mp.reset();
                                        if (pitchTrack != null) {
                                            pitchTrack.cancel();
                                        }
                                        if (slideTrack != null) {
                                            slideTrack.cancel();
                                        }
                                        if (slideTrack != null) {
                                            slideTrack.start(new AnimationStep(0.1f, 0.0f, 1.0f, (byte) 0));
                                        }
                                    }
                                }
                                bend = MathUtils.clamp(t2 * 2.0f, 0.0f, 2.0f);
                                double bendValue = bend;
                                if (bendValue >= 1.0d && bendValue < 1.6d) {
                                    if (!mp.firstStepDone) {
                                        mp.firstStepDone = true;
                                        mp.onStep(1);
                                    }
                                } else if (bendValue > 1.6d && !mp.secondStepDone) {
                                    mp.secondStepDone = true;
                                    // In this direction the far step reports 0, where the normal
                                    // direction reports 2.
                                    mp.onStep(0);
                                }
                            }
                        }
                        Number startIndex = mp.startIndex;
                        if (startIndex != null) {
                            int start = startIndex.intValue();
                            Number endIndex = mp.endIndex;
                            if (endIndex != null) {
                                int end = endIndex.intValue();
                                NoteInfo startNote = NoteMapper.find(start);
                                // The note index is the start note's offset plus the end index.
                                int noteIndex = (startNote != null ? startNote.getOffset() : noteOffset) + end;
                                // An index outside the table gives null; the move is then consumed
                                // without any pitch change.
                                Pair pair = (Pair) CollectionsUtilKt.getOrNull(noteIndex, PitchEngine.noteTable);
                                if (pair == null) {
                                    return true;
                                }
                                // 1.059463094359 is the equal-tempered semitone ratio, the twelfth
                                // root of 2, so the target is 2 raised to (semitone + bend) / 12.
                                double targetPitch = Math.pow(1.059463094359, ((Number) pair.second).floatValue() + bend);
                                LinkedHashMap cache = PitchEngine.cache;
                                // The cache keeps the last pitch sent for each note index; with no
                                // entry, the start is the unbent semitone value from the integer
                                // part.
                                Double cached = (Double) cache.get(noteIndex);
                                double startPitch;
                                if (cached != null) {
                                    startPitch = cached;
                                } else {
                                    startPitch = Math.pow(1.059463094359, ((Number) pair.second).intValue());
                                }
                                // Each move goes halfway from the last pitch toward the target.
                                // With semitone 0, bend 1.333 and no cache: target 1.0801, start
                                // 1.0, result 1.0400. A second identical move gives 1.0601.
                                double currentPitch = ((targetPitch - startPitch) * 0.5d) + startPitch;
                                cache.put(noteIndex, currentPitch);
                                // Players are keyed by the pair's first element; with no player,
                                // playback is skipped but the cache was still updated.
                                PlayerHandle player = (PlayerHandle) PitchEngine.players.get(pair.first);
                                if (player != null) {
                                    ((OboePlayer) player).n((float) currentPitch);
                                }
                                return true;
                            }
                        }
                        return true;
                    }
                }
                // Reached by down, up and other actions, which all return false even when they did
                // work.
                return false;
        }
    }
}
