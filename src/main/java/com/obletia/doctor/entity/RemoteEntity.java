/*
 * Public-field record of one remote user: id, name, avatar, whether video and audio are available,
 * and an isMaster flag.
 */
package com.obletia.doctor.entity;

public class RemoteEntity {

  public String userId;
  public boolean isVideoAvailable;
  public boolean isAudioAvailable;
  public String userName;
  public String userAvatar;
  public boolean isMaster;
  
}
