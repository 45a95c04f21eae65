/*
 * Event carrying a single music clip name as a string, stored once and returned unchanged;
 * toString shows it next to the id.
 */
package com.fenveno.event.battleboard;

import com.fenveno.event.battleboard.base.BattleBoardEvent;

public class UpdateMusicSoundClipNameBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Null is accepted here and would print as "null" in toString.
   */
  final String _musicSoundClipName;

  public UpdateMusicSoundClipNameBoardEvent(final String id, final String musicSoundClipName) {
    super(id);

    _musicSoundClipName = musicSoundClipName;
  }

  public String getMusicSoundClipName() {
    return _musicSoundClipName;
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", musicSoundClipName=" + _musicSoundClipName + "]";
  }

}
