/*
 * Sends a team move request built from a user id, a source team, a target team and a competition
 * id, and reports the outcome to the observer. The request runs on an RxJava IO thread, and the
 * observer is called on the Android main thread. The method returns before the request finishes. A
 * positive "ok" emits the reply's error text and then completes; otherwise the observer gets
 * onError.
 */
package com.renritor.yuzu.manager.competition;

import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;

public class CompetitionPlayMoveManager {
    public static void movePlay(String turn_user_id, String turn_team_from, String turn_team_to, String competition_id,Observer<? super String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                BasicBSONObject resultObject = DataBaseHelper.movePlayTeam(turn_user_id, turn_team_from, turn_team_to, competition_id);
                if (resultObject != null) {
                    // The full reply is logged only when LogE.isLog is set.
                    if (LogE.isLog)
                        LogE.e("wbb", "resultObject: " + resultObject.toString());
                    // Starting from an empty string means that a success without an "error" field
                    // emits "" rather than null.
                    String errorMessage = "";
                    if (resultObject.containsField("error")) {
                        errorMessage = resultObject.getString("error");
                    }
                    if (resultObject.getInt("ok") > 0) {
                        // Nothing is emitted once the observer has disposed.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(errorMessage);
                            emitter.onComplete();
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(errorMessage));
                        }
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("movePlayTeam returned no result"));
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
