package com.dalriza.dalriza.api.interfaces;

/**
 * Для возврата удаления медиа контента
 */

public interface IMediaDelete {
    /**
     * There are no arguments, so the implementer must already know which item was removed.
     */
    void mediaDelete();
}
