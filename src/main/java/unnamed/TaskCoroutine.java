/*
 * Runs one of many unrelated app tasks as a two-argument suspendable lambda, and the byte `kind`
 * picks which one, from 0 through 18. `create` copies `kind`, `receiver` and `captured` into a
 * fresh instance bound to a new continuation. `invoke` casts its arguments, calls `create` and
 * runs that copy's `invokeSuspend` with Unit. `invokeSuspend` switches on `kind` to do the work:
 * deleting a directory tree, opening the lesson score and premium screens, scrolling the board,
 * loading records into static names, querying lesson scores, logging a one-time pedal event,
 * showing a cancel dialog or attaching a banner view. The only per-instance state is `receiver`
 * and `captured`, and any throwable from a branch is rethrown unchecked.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.dalvelio.realbass.MainActivity;
import br.com.dalvelio.realbass.R;

import com.google.android.gms.internal.measurement.zzez;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvaria.kolb_general.lessonscore.LessonProgressActivity;
import com.ralvaria.kolb_general.lessonscore.LessonScoreActivity;
import com.ralvaria.kolb_general.pedals.PedalBoardActivity;
import com.ralvaria.kolb_general.premiumversion.PremiumVersionActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class TaskCoroutine extends SuspendLambda implements Function2 {
   /**
    * Selects the task. `create`, `invoke` and `invokeSuspend` each switch on it, so a new kind
    * needs a branch in all three; otherwise it falls into the default banner branch and fails its
    * casts there.
    */
   public final byte kind;
   /**
    * First task argument. It is not final because kinds 6, 9, 12, 13, 15 and 16 take it from the
    * value passed to `create` instead of from a constructor.
    */
   public Object receiver;
   /**
    * Second task argument, fixed at construction; for example the directory to delete for kind 0
    * or the set of lesson names for kind 11.
    */
   public final Object captured;

   /**
    * Always builds kind 10: `holder` later receives the loaded records and `context` is what they
    * are read through. The parameter order is the reverse of the generic four-argument
    * constructor.
    */
   public TaskCoroutine(ResultHolder holder, Context context, Continuation completion) {
      this.kind = 10;
      this.captured = holder;
      this.receiver = context;
      super(2, completion);
   }

   /**
    * Used for kinds whose receiver is not known yet; `receiver` stays null until `create` assigns
    * the lambda's value to it.
    */
   public TaskCoroutine(Object captured, Continuation completion, byte kind) {
      this.kind = kind;
      this.captured = captured;
      super(2, completion);
   }

   /**
    * Used for kinds whose two arguments are both known when the task is built.
    */
   public TaskCoroutine(Object receiver, Object captured, Continuation completion, byte kind) {
      this.kind = kind;
      this.receiver = receiver;
      this.captured = captured;
      super(2, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      switch(this.kind) {
         case 0:
            return new TaskCoroutine((Context)this.receiver, (File)this.captured, completion, (byte)0);
         case 1:
            return new TaskCoroutine((LessonManager)this.receiver, (PerformanceData)this.captured, completion, (byte)1);
         case 2:
            return new TaskCoroutine((LessonManager)this.receiver, (ResultHolder)this.captured, completion, (byte)2);
         case 3:
            return new TaskCoroutine((MainActivity)this.receiver, (TaskRunner)this.captured, completion, (byte)3);
         case 4:
            return new TaskCoroutine((RankingListLoader)this.receiver, (FragmentActivity)this.captured, completion, (byte)4);
         case 5:
            return new TaskCoroutine((String)this.receiver, (String)this.captured, completion, (byte)5);
         case 6: {
            // The value handed to the lambda becomes the item that is compared against `captured`.
            TaskCoroutine task = new TaskCoroutine((PriorityItem)this.captured, completion, (byte)6);
            task.receiver = value;
            return task;
         }
         case 7:
            return new TaskCoroutine((ExportRequest)this.receiver, (File)this.captured, completion, (byte)7);
         case 8:
            return new TaskCoroutine((RankingPageLoader)this.receiver, (FragmentActivity)this.captured, completion, (byte)8);
         case 9: {
            TaskCoroutine task = new TaskCoroutine((BlockingTask)this.captured, completion, (byte)9);
            task.receiver = value;
            return task;
         }
         case 10:
            // Goes through the kind-10 constructor, which takes the holder first and the context
            // second.
            return new TaskCoroutine((ResultHolder)this.captured, (Context)this.receiver, completion);
         case 11:
            return new TaskCoroutine((LessonProgressActivity)this.receiver, (Set)this.captured, completion, (byte)11);
         case 12: {
            TaskCoroutine task = new TaskCoroutine((LifecycleScope)this.captured, completion, (byte)12);
            task.receiver = value;
            return task;
         }
         case 13: {
            TaskCoroutine task = new TaskCoroutine((ObservedState)this.captured, completion, (byte)13);
            task.receiver = value;
            return task;
         }
         case 14:
            return new TaskCoroutine((PedalBoardActivity)this.receiver, (Pedal)this.captured, completion, (byte)14);
         case 15: {
            TaskCoroutine task = new TaskCoroutine((Function2)this.captured, completion, (byte)15);
            task.receiver = value;
            return task;
         }
         case 16: {
            TaskCoroutine task = new TaskCoroutine((Set)this.captured, completion, (byte)16);
            task.receiver = value;
            return task;
         }
         case 17:
            return new TaskCoroutine((SubscriptionFragment)this.receiver, (PurchaseFlow)this.captured, completion, (byte)17);
         // Any kind not listed above, 18 included, is rebuilt as the banner task.
         default:
            return new TaskCoroutine((BannerContainer)this.receiver, (BannerAd)this.captured, completion, (byte)18);
      }
   }

   @Override
   public final Object invoke(Object input, Object completion) {
      Unit unit = Unit.INSTANCE;
      switch(this.kind) {
         case 0:
            return ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
         case 1:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 2:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 3:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 4:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 5:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 6:
            return ((TaskCoroutine)this.create((PriorityItem)input, (Continuation)completion)).invokeSuspend(unit);
         case 7:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 8:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 9:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 10:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 11:
            return ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
         case 12:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 13:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            throw null;
         case 14:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         case 15:
            return ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
         case 16:
            return ((TaskCoroutine)this.create((PreferenceSnapshot)input, (Continuation)completion)).invokeSuspend(unit);
         case 17:
            ((TaskCoroutine)this.create((CoroutineScope)input, (Continuation)completion)).invokeSuspend(unit);
            return unit;
         default: {
            CoroutineScope scope = (CoroutineScope)input;
            Continuation continuation = (Continuation)completion;
            // Builds the banner task directly, with the same arguments `create` would give it.
            new TaskCoroutine((BannerContainer)this.receiver, (BannerAd)this.captured, continuation, (byte)18).invokeSuspend(unit);
            return unit;
         }
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // `i` is the false/true flag for the Boolean branches (0 false, 1 true) and also the loop
         // index in kind 11, where it starts at 0.
         int i = 0;
         Unit unit = Unit.INSTANCE;
         switch(this.kind) {
            case 0: {
               ResultKt.throwOnFailure(result);
               // Deletes `captured` only when it lies strictly inside the app data directory, and
               // returns true when every collected file was deleted. An empty file list also
               // counts as success.
               File appDir = new AppDataDir((Context)this.receiver).getDirectory();
               File target = (File)this.captured;
               cleanup: {
                  try {
                     // Canonical paths resolve "..", "." and symbolic links, so a target such as
                     // appDir/../other is judged by where it really is.
                     File canonicalDir = appDir.getCanonicalFile();
                     File canonicalTarget = target.getCanonicalFile();
                     String dirPath = canonicalDir.getPath();
                     char separatorChar = File.separatorChar;
                     String trimmedDir = PathUtils.trimTrailing(dirPath, separatorChar);
                     String separator = File.separator;
                     // Trimming the trailing separator and adding exactly one makes the prefix
                     // test match only children. For "/data/app" the prefix is "/data/app/", so
                     // "/data/appx" fails and "/data/app/x" passes.
                     String dirPrefix = trimmedDir + separator;
                     // only a directory strictly inside the app directory may be removed
                     if (canonicalDir.isDirectory() && target.isDirectory()
                           && !StringUtils.isSamePath(canonicalTarget, canonicalDir)) {
                        String targetPath = canonicalTarget.getPath();
                        if (PrefixMatcher.startsWith(targetPath, dirPrefix, false)) {
                           String fullTargetPath = canonicalTarget.getPath();
                           // Builds the target's own prefix in the same way and hands it to the
                           // file walk.
                           String targetPrefix = PathUtils.trimTrailing(fullTargetPath, separatorChar) + separator;
                           ArrayList files = new ArrayList<>();
                           // If the walk reports failure, nothing is deleted and the result stays
                           // false.
                           if (FileWalker.collectFiles(canonicalTarget, targetPrefix, files, target)) {
                              FileEntries entries = new FileEntries(files);
                              deleted: {
                                 // The list is walked backwards from the end. When `hasPrevious`
                                 // runs out, every delete succeeded and the code falls through to
                                 // set the flag. The first failed delete leaves the loop and jumps
                                 // out with the flag still 0.
                                 if (!entries.isEmpty()) {
                                    // delete from the last entry backwards, stopping at the first failure
                                    Iterator iterator = entries.iterator();
                                    do {
                                       if (!((FileEntriesIterator)iterator).delegate.hasPrevious()) {
                                          break deleted;
                                       }
                                    } while (((File)((FileEntriesIterator)iterator).delegate.previous()).delete());
                                    break cleanup;
                                 }
                              }
                              // Reached when every entry was deleted or the list was empty.
                              i = 1;
                           }
                        }
                     }
                  } catch (IOException | SecurityException e) {
                  }
               }
               // An IOException or SecurityException from canonicalising, walking or deleting also
               // gives false.
               return i != 0;
            }
            case 1: {
               // Opens the lesson score screen for the finished performance, passing the
               // performance, the lesson id and whether the lesson is internal.
               ResultKt.throwOnFailure(result);
               LessonManager manager = (LessonManager)this.receiver;
               MainActivity activity = manager.activity;
               Intent intent = new Intent(activity, LessonScoreActivity.class);
               PerformanceData performance = (PerformanceData)this.captured;
               Bundle bundle = new Bundle();
               bundle.putSerializable("PARAM_PERFORMANCE_EXTRA", performance);
               int lessonId = manager.getLesson().getId();
               bundle.putSerializable("PARAM_LESSON", new Integer(lessonId));
               bundle.putBoolean("isInternal", manager.getLesson().isInternal);
               bundle.putBoolean("showDailyLessonContinueMessage",
                     !performance.practiceMode && DailyLessonState.inProgress && !DailyLessonState.isFinished() ? true : i != 0);
               // Gives the bundle the app's class loader, so the serializable extras can be read
               // back as app types.
               bundle.setClassLoader(LessonModel.class.getClassLoader());
               intent.putExtras(bundle);
               // Only non-practice runs start the background LessonTask, on the IO dispatcher in
               // the activity's lifecycle scope.
               if (!performance.practiceMode) {
                  LifecycleScope scope = LifecycleOwners.getLifecycleScope(activity);
                  SchedulerDispatcher defaultDispatcher = DispatcherRegistry.DEFAULT;
                  CoroutineBuilders.launchDefault(scope, IoDispatcher.INSTANCE, null, new LessonTask(manager, null, (byte)1), 2);
               }

               IntentLauncher launcher = manager.scoreLauncher;
               // If the score launcher was never set, the intent is built but nothing is opened.
               if (launcher != null) {
                  launcher.launch(intent, null);
               }

               // Playback speed goes back to 1.0 only when a host activity is present.
               if (manager.hostActivity != null) {
                  PitchEngine engine = PitchEngine.INSTANCE;
                  Float speed = 1.0F;
                  PitchEngine.setPlaybackSpeed(speed);
               }

               return unit;
            }
            case 2: {
               // Scrolls the board to the column and row held in the captured holder's value, then
               // turns on keyboard highlighting if the settings allow it.
               ResultKt.throwOnFailure(result);
               MainActivity activity = ((LessonManager)this.receiver).hostActivity;
               NotePosition position = (NotePosition)((ResultHolder)this.captured).value;
               int column = position.column;
               int row = position.row;
               // 99 marks a position without a place on the board
               if (column != 99 && row != 99) {
                  // Any exception during the slot lookup or the scroll is swallowed, so the
                  // highlight step below still runs.
                  try {
                     BoardLayout layout = activity.boardLayout;
                     if (layout != null) {
                        Slot slot = null;
                        // Only rows 1 to 5 have slot getters. Any other row leaves `slot` null and
                        // scrolls to offset 0.
                        if (row == 1) {
                           slot = layout.getSlotOne(column).slot;
                        } else if (row == 2) {
                           slot = layout.getSlotTwo(column).slot;
                        } else if (row == 3) {
                           slot = layout.getSlotThree(column).slot;
                        } else if (row == 4) {
                           slot = layout.getSlotFour(column).slot;
                        } else if (row == 5) {
                           slot = layout.getSlotFive(column).slot;
                        }

                        if (slot != null) {
                           float left = slot.left;
                           // Scrolls to the slot's horizontal centre; a slot with left 120 and
                           // width 40 scrolls to 140.
                           activity.scrollBoardTo(slot.width / 2.0F + left, row, column);
                        } else {
                           activity.scrollBoardTo(0.0F, row, column);
                        }
                     }
                  } catch (Exception e) {
                  }

                  if (activity.settings.highlightEnabled) {
                     activity.controller.getKeyboard().setHighlight(true);
                  }
               } else {
                  // Positions marked with 99 scroll to offset 0 and never change the highlight.
                  activity.scrollBoardTo(0.0F, row, column);
               }

               return unit;
            }
            case 3: {
               // Opens the premium screen for a result, with extras taken from the captured
               // TaskRunner, then calls the opened hook.
               ResultKt.throwOnFailure(result);
               MainActivity activity = (MainActivity)this.receiver;
               Intent intent = new Intent(activity, PremiumVersionActivity.class);
               MainActivity.applyPremiumExtras(intent, (TaskRunner)this.captured);
               ResultLauncher launcher = activity.premiumVersionActivityResult;
               // If the result launcher was never assigned, the helper is told the property name
               // and the branch ends by throwing, without opening the screen.
               if (launcher == null) {
                  StringUtils.throwUninitializedProperty("premiumVersionActivityResult");
                  throw null;
               }
               activity.launchForResult(intent, launcher);
               // Runs only after the launch request has been made.
               activity.onPremiumScreenOpened();
               return unit;
            }
            case 4: {
               ResultKt.throwOnFailure(result);
               View progressView = ((RankingListLoader)this.receiver).progressView;
               if (progressView != null) {
                  // 8 is View.GONE. The progress view is hidden before the short toast reports
                  // that the ranking failed to load.
                  progressView.setVisibility(8);
               }

               Toast.makeText((FragmentActivity)this.captured, "Erro ao carregar ranking", 0).show();
               return unit;
            }
            case 5: {
               ResultKt.throwOnFailure(result);
               // `receiver` labels the banner and `captured` is the refresh detail; the branch
               // only writes an info log.
               Log.i("Ads.Banner", "BANNER[" + (String)this.receiver + "] - refreshed: " + (String)this.captured);
               return unit;
            }
            case 6: {
               ResultKt.throwOnFailure(result);
               PriorityItem item = (PriorityItem)this.receiver;
               // True only when the item is a PendingItem whose priority is at most the captured
               // item's priority. A pending item with priority 3 against 5 gives true, against 2
               // gives false, and a non-pending item always gives false.
               return item instanceof PendingItem && item.priority <= ((PriorityItem)this.captured).priority ? true : i != 0;
            }
            case 7: {
               ResultKt.throwOnFailure(result);
               ExportRequest request = (ExportRequest)this.receiver;
               ((ExportHandler)request.handler).onFileReady((Activity)request.activity, request.options, (File)this.captured);
               return unit;
            }
            case 8: {
               ResultKt.throwOnFailure(result);
               View progressView = ((RankingPageLoader)this.receiver).progressView;
               if (progressView != null) {
                  progressView.setVisibility(8);
               }

               // Same as kind 4, but for the page loader's progress view.
               Toast.makeText((FragmentActivity)this.captured, "Erro ao carregar ranking", 0).show();
               return unit;
            }
            case 9: {
               // Runs a blocking block tied to the current job. The state object is registered as
               // a completion handler of the job, the block runs, and any interrupt state is
               // cleared in `finally` whether the block returns or throws.
               CoroutineScope scope = (CoroutineScope)this.receiver;
               ResultKt.throwOnFailure(result);
               CoroutineContext context = scope.getCoroutineContext();
               BlockingTask block = (BlockingTask)this.captured;
               try {
                  if (false) {
                     throw (InterruptedException)null;
                  }

                  InterruptibleState state = new InterruptibleState();
                  Job job = (Job)context.get(KeysHelper.JOB);
                  // The scope's context must contain a Job; without one the task fails with
                  // IllegalStateException before the block runs.
                  if (job == null) {
                     throw new IllegalStateException(("Current context doesn't contain Job in it: " + context).toString());
                  }

                  state.cancelHandle = JobHandles.invokeOnCompletion(job, true, state);
                  // move the state from 0 to working; states 2 and 3 leave it as it is
                  Unsafe unsafe;
                  long offset;
                  int current;
                  do {
                     unsafe = UnsafeAccess.UNSAFE;
                     offset = InterruptibleState.STATE_OFFSET;
                     current = unsafe.getIntVolatile(state, offset);
                     if (current != 0) {
                        if (current != 2 && current != 3) {
                           // Any state value other than 0, 2 or 3 is reported as invalid, and the
                           // block never runs.
                           InterruptibleState.invalidState(current);
                           throw null;
                        }
                        break;
                     }
                  } while (!unsafe.compareAndSwapInt(state, offset, current, 0));

                  try {
                     block.invoke();
                  } finally {
                     state.clearInterrupt();
                  }

                  return unit;
               } catch (InterruptedException e) {
                  // An interruption surfaces as a CancellationException, with the original
                  // InterruptedException as its cause.
                  throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
               }
            }
            case 10: {
               // Loads the records and copies the fields of each record with status 0 into the
               // static names in StringUtils; any record with another status or a null status is
               // skipped.
               ResultHolder holder = (ResultHolder)this.captured;
               ResultKt.throwOnFailure(result);
               // Any exception from loading or copying is swallowed. If `loadRecords` itself
               // throws, `holder.value` keeps whatever it held before.
               try {
                  ArrayList records = StringUtils.loadRecords((Context)this.receiver);
                  // The list is stored before the loop, so the holder already has it if a later
                  // step throws.
                  holder.value = records;
                  Iterator iterator = records.iterator();

                  while (iterator.hasNext()) {
                     RecordItem record = (RecordItem)iterator.next();
                     Integer status = record.getStatus();
                     if (status == null || status.intValue() != 0) {
                        continue;
                     }

                     String first = record.getFirst();
                     if (first == null) {
                        // A null field keeps the earlier static value. If record A sets first to
                        // "x" and record B has first null, `primaryName` stays "x"; later matching
                        // records overwrite earlier ones.
                        first = StringUtils.primaryName;
                     }
                     StringUtils.primaryName = first;

                     String second = record.getSecond();
                     if (second == null) {
                        second = StringUtils.secondaryName;
                     }
                     StringUtils.secondaryName = second;

                     String third = record.getThird();
                     if (third == null) {
                        third = StringUtils.thirdName;
                     }
                     StringUtils.thirdName = third;

                     String fourth = record.getFourth();
                     if (fourth == null) {
                        fourth = StringUtils.fourthName;
                     }
                     StringUtils.fourthName = fourth;

                     String fifth = record.getFifth();
                     if (fifth == null) {
                        fifth = StringUtils.fifthName;
                     }
                     StringUtils.fifthName = fifth;

                     String sixth = record.getSixth();
                     if (sixth == null) {
                        sixth = StringUtils.sixthName;
                     }
                     StringUtils.sixthName = sixth;

                     String seventh = record.getSeventh();
                     if (seventh == null) {
                        seventh = StringUtils.seventhName;
                     }
                     StringUtils.seventhName = seventh;

                     Integer count = record.getCount();
                     // The count follows the same rule: a null count keeps the previous
                     // `countValue`.
                     StringUtils.countValue = count != null ? count.intValue() : StringUtils.countValue;
                  }
               } catch (Exception e) {
               }

               return unit;
            }
            case 11: {
               // Returns a ValuePair of the scores for the given lesson names and the subset of
               // those names that have a positive score somewhere in the table.
               ResultKt.throwOnFailure(result);
               int version = LessonScoreDatabase.DATABASE_VERSION;
               LessonProgressActivity activity = (LessonProgressActivity)this.receiver;
               LessonScoreDatabase database = (LessonScoreDatabase)SingletonRegistry.INSTANCE.get(activity, LessonScoreDatabase.class);
               Set lessonNames = (Set)this.captured;
               Map scores = database.getScores(lessonNames);
               Collection scored;
               if (lessonNames.isEmpty()) {
                  // An empty name set skips the query and pairs the scores with an empty
                  // collection.
                  scored = EmptyValues.INSTANCE;
               } else {
                  String[] args = new String[0];
                  ArrayList names = new ArrayList<>();
                  Cursor cursor = database.getReadableDatabase()
                        .rawQuery("SELECT DISTINCT lesson_name\nFROM score_lesson\nWHERE lesson_score > 0", args);
                  try {
                     while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                     }
                  } catch (Throwable e) {
                     // On a read error the cursor is closed through `closeFinally` and the error
                     // is rethrown; on success it is closed just below.
                     try {
                        throw e;
                     } finally {
                        Closeables.closeFinally(cursor, e);
                     }
                  }
                  cursor.close();

                  // A LinkedHashSet keeps the query's order and drops duplicates. For names
                  // {"a","b"} and query rows "b","c", the result is {"b"}.
                  scored = new LinkedHashSet<>();
                  int size = names.size();
                  while (i < size) {
                     Object name = names.get(i);
                     i++;
                     if (lessonNames.contains((String)name)) {
                        scored.add(name);
                     }
                  }
               }

               return new ValuePair(scores, scored);
            }
            case 12: {
               // Adds the lifecycle scope as an observer of its lifecycle when the registry's
               // state compares at or above INITIALIZED; otherwise it cancels the job of the
               // running scope, if it has one.
               ResultKt.throwOnFailure(result);
               CoroutineScope scope = (CoroutineScope)this.receiver;
               LifecycleScope lifecycleScope = (LifecycleScope)this.captured;
               Lifecycle lifecycle = lifecycleScope.lifecycle;
               if (((LifecycleRegistry)lifecycle).state.compareTo(State.INITIALIZED) >= 0) {
                  lifecycle.addObserver(lifecycleScope);
               } else {
                  Job job = (Job)scope.getCoroutineContext().get(KeysHelper.JOB);
                  if (job != null) {
                     job.cancel(null);
                  }
               }

               return unit;
            }
            case 13: {
               ResultKt.throwOnFailure(result);
               CoroutineScope scope = (CoroutineScope)this.receiver;
               throw null;
            }
            case 14: {
               // Logs the pedal activation event at most once per pedal type, using a flag kept in
               // the private preferences file.
               ResultKt.throwOnFailure(result);
               Context context = (PedalBoardActivity)this.receiver;
               String pedalType = ((Pedal)this.captured).type;
               SharedPreferences preferences = context.getSharedPreferences("pedal_activation_events", 0);
               // The flag key is built from the pedal type; type "fuzz" gives "pedal_sent_fuzz".
               String key = "pedal_sent_".concat(pedalType);
               // the activation event is sent only once per pedal type
               if (!preferences.getBoolean(key, false)) {
                  FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                  Bundle bundle = new Bundle();
                  bundle.putString("pedal_type", pedalType);
                  zzez measurement = analytics.a;
                  // Builds the "pedal_activation" event with the pedal type bundle and passes it
                  // on through the analytics instance.
                  measurement.c(new AnalyticsEventTask(measurement, null, null, null, "pedal_activation", bundle, false, true));
                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putBoolean(key, true);
                  // `apply` writes the flag asynchronously, after the event has already been
                  // passed on.
                  editor.apply();
                  Log.d("PedalAnalyticsLogger", "\u2705 [Analytics] Pedal activation event sent for: ".concat(pedalType));
               } else {
                  Log.d("PedalAnalyticsLogger",
                        "\u2139\ufe0f [Analytics] Pedal activation event for '" + pedalType + "' already sent. Skipping.");
               }

               return unit;
            }
            case 15: {
               // Runs the captured suspend block to completion and returns its result to blocking
               // code. It launches the block into a deferred on the scope's dispatcher, then waits
               // for it.
               ResultKt.throwOnFailure(result);
               Element element = ((CoroutineScope)this.receiver).getCoroutineContext().get(InterceptorKeys.INTERCEPTOR);
               // The cast needs the scope's interceptor to be a CoroutineDispatcher.
               CoroutineDispatcher dispatcher = (CoroutineDispatcher)element;
               Object outcome = dispatcher;
               DeferredJob deferred = new CompletableDeferredJob();
               BlockRunner runner = new BlockRunner(deferred, (Function2)this.captured, null, (byte)12);
               // With an undispatched start the block begins on the current thread. If it
               // completes before the loop is reached, the loop is skipped and the completed value
               // is returned below.
               CoroutineBuilders.launch(DetachedScope.INSTANCE, dispatcher, CoroutineStart.UNDISPATCHED, runner);
               while (!deferred.isCompleted()) {
                  try {
                     if (false) {
                        throw (InterruptedException)null;
                     }
                     // `runBlocking` waits for the deferred on the same dispatcher and returns its
                     // value; an interruption starts the wait again.
                     outcome = BlockingBuilders.runBlocking(dispatcher, new AwaitTask(deferred, null, (byte)8));
                  } catch (InterruptedException e) {
                     continue;
                  }
                  return outcome;
               }
               outcome = deferred.getCompleted();
               return outcome;
            }
            case 16: {
               // Decides from the stored preference keys whether the wanted keys call for the
               // work.
               ResultKt.throwOnFailure(result);
               Iterable keys = ((PreferenceSnapshot)this.receiver).asMap().keySet();
               // Collects the names of the stored keys, sizing the list from the key count when it
               // is known and using 10 otherwise.
               ArrayList names = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(keys, 10));
               for (PreferenceKey key : (Iterable<PreferenceKey>)keys) {
                  names.add(key.name);
               }

               Set wanted = (Set)this.captured;
               // true when some wanted key is missing, or when all keys are wanted
               if (wanted != MigrationKeys.ALL_KEYS) {
                  Iterable wantedKeys = wanted;
                  // For wanted {"a","b"}: stored {"a"} gives true and stored {"a","b"} gives
                  // false. An empty wanted collection gives false.
                  if (!(wantedKeys instanceof Collection) || !((Collection)wantedKeys).isEmpty()) {
                     Iterator iterator = wantedKeys.iterator();
                     do {
                        if (!iterator.hasNext()) {
                           return i != 0;
                        }
                     } while (names.contains((String)iterator.next()));
                     i = 1;
                  }
               } else {
                  i = 1;
               }

               return i != 0;
            }
            case 17: {
               // Shows a cancel-upgrade confirmation only while the fragment has both a context
               // and an activity; otherwise the branch does nothing.
               ResultKt.throwOnFailure(result);
               Fragment fragment = (SubscriptionFragment)this.receiver;
               Context context = fragment.getContext();
               if (context != null) {
                  FragmentActivity activity = fragment.getActivity();
                  if (activity != null) {
                     String message = context.getString(R.string.cancel_upgrade_message);
                     String confirmText = context.getString(R.string.ok);
                     String cancelText = context.getString(R.string.cancel);
                     DialogBuilder builder = new DialogBuilder(context);
                     builder.setTitle(R.string.cancel_upgrade_title);
                     DialogParams params = (DialogParams)builder.params;
                     params.message = message;
                     params.resourceId = 2131755008;
                     PurchaseFlow flow = (PurchaseFlow)this.captured;
                     // The positive button gets the activity, the fragment and the captured
                     // purchase flow; the negative button gets a separate listener.
                     DialogActionListener confirmListener = new DialogActionListener(activity, fragment, flow, (byte)2);
                     params.positiveButtonText = confirmText;
                     params.positiveButtonListener = confirmListener;
                     DialogDismissListener cancelListener = new DialogDismissListener((byte)7);
                     params.negativeButtonText = cancelText;
                     params.negativeButtonListener = cancelListener;
                     // The dialog is shown through `showSafely` with the activity.
                     DialogUtils.showSafely(builder.create(), activity);
                  }
               }

               return unit;
            }
            default: {
               // Puts the loaded banner's view into the container, replacing whatever it showed
               // before.
               ResultKt.throwOnFailure(result);
               BannerContainer container = (BannerContainer)this.receiver;
               BannerAd ad = (BannerAd)this.captured;
               int defaultHeight = BannerContainer.DEFAULT_HEIGHT;
               Context context = container.getContext();
               Activity activity;
               if (context instanceof Activity) {
                  activity = (Activity)context;
               } else {
                  activity = null;
               }

               // Existing child views are removed before the new ad is stored as the current one.
               container.removeAllViews();
               container.currentAd = ad;
               dramerex.k33 loadedBanner = (dramerex.k33)ad;
               View adView = loadedBanner.c;
               container.adConfig = ((dramerex.ck1)loadedBanner.e.u.a("The backing field has not yet been initialized.")).m();
               // The ad configuration is read from the loaded banner before `applyLayout` runs.
               container.applyLayout();
               // The extra call is made only when the container's context is an Activity.
               if (activity != null) {
                  ((dramerex.f0)((dramerex.vf0)dramerex.zz0.a()).E.get()).a$1(activity, 4);
               }

               // a view still attached elsewhere must be detached before it can be added here
               ViewParent parent = adView.getParent();
               if (parent instanceof ViewGroup) {
                  // Logs the name of the adapter that supplied the view before removing the view
                  // from its old parent.
                  String adapterName = ((LoadedAd)ad).getAd().getResponseInfo().b();
                  LogChannel logChannel = dramerex.f01.a;
                  dramerex.f01.c("Banner view provided from " + adapterName
                        + " already has a parent view. Removing its old parent.", null);
                  ((ViewGroup)parent).removeView(adView);
               }

               // Added last, after the layout has been applied and the view has no other parent.
               container.addView(adView);
               return unit;
            }
         }
      } catch (Throwable thrown) {
         // Every throwable from any branch leaves as it is, neither wrapped nor declared.
         throw sneakyThrow(thrown);
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the compiler does not treat this as a checked throw and the
      // original object is rethrown. The RuntimeException return type lets callers write `throw
      // sneakyThrow(x)`.
      throw (T)thrown;
   }
}
