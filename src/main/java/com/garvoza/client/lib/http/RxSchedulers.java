/*
 * RxJava 1 transformers that unwrap EmResult. A code of 0 emits data. Any other code throws a
 * BizException inside map, and RxJava delivers that as onError. sTransformer2 builds on
 * sTransformer and replaces null data with an empty list.
 */
package com.garvoza.client.lib.http;

import com.garvoza.client.lib.exception.BizException;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * 拆开服务器的信封: 成功时交出data, 失败的信封变成BizException(message, code)
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<EmResult<T>, T> sTransformer() {
        return new Observable.Transformer<EmResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<EmResult<T>> observable) {
                return observable.map(new Func1<EmResult<T>, T>() {
                    @Override
                    public T call(EmResult<T> result) {
                        // Only 0 counts as success. For example, code 401 with message "m" becomes
                        // BizException("m", 401).
                        if (result.code != 0) {
                            throw new BizException(result.message, result.code);
                        }
                        // Success with no data emits null; callers that cannot take null use
                        // sTransformer2.
                        return result.data;
                    }
                });
            }
        };
    }

    /**
     * 列表结果用: 同sTransformer, 但没有data时交出空列表
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<EmResult<T>, T> sTransformer2() {
        return new Observable.Transformer<EmResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<EmResult<T>> observable) {
                return observable.compose(RxSchedulers.<T>sTransformer()).map(new Func1<T, T>() {
                    @Override
                    public T call(T list) {
                        // The cast is unchecked, so use this only where T is a list type.
                        return list != null ? list : (T) new ArrayList<>();
                    }
                });
            }
        };
    }
}
